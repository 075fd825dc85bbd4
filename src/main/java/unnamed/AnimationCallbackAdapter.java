/*
 * Adapts the platform Animatable2 animation callback to an AnimationListener, forwarding the start
 * and end events, with the same drawable, to the wrapped listener.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class AnimationCallbackAdapter extends Animatable2.AnimationCallback {
    /**
     * Receives both events; the constructor stores it as given.
     */
    public final AnimationListener callback;

    public AnimationCallbackAdapter(AnimationListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onAnimationStart(Drawable drawable) {
        this.callback.onStart(drawable);
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        this.callback.onEnd(drawable);
    }
}
