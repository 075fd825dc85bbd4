/*
 * Dynamic-proxy handler for one PlayerView. A call to a method named onImageAvailable takes the
 * bitmap from the second argument and posts an IndexedRunnable tagged 24 that carries the view and
 * the bitmap. Every call, that one included, returns null.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.media3.ui.PlayerView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class PlayerViewImageHandler implements InvocationHandler {
   public final PlayerView playerView;

   public PlayerViewImageHandler(PlayerView playerView) {
      this.playerView = playerView;
   }

   @Override
   public final Object invoke(Object proxy, Method method, Object[] args) {
      int unusedFlag = PlayerView.f1;
      if (method.getName().equals("onImageAvailable")) {
         Bitmap bitmap = (Bitmap)args[1];
         PlayerView playerView = this.playerView;
         playerView.M0.post(new IndexedRunnable(24, playerView, bitmap));
      }

      return null;
   }
}
