/*
 * Click listener that carries a source string, a media model and a callback, and forwards them
 * with the clicked view to one of two static helpers. listenerId 0 calls
 * PodcastMediaUtils.onDeleteMenuBackClick, and any other value calls PodcastUtil.onLikeDialogBack.
 */
package unnamed;

import android.view.View;

import cz.obrirel.common.media.model.IBaseMediaModel;
import cz.obrirel.podcast.util.PodcastMediaUtils;
import cz.obrirel.podcast.util.PodcastUtil;

public final class PodcastClickListener implements View.OnClickListener {
   public final int listenerId;
   public final String source;
   public final IBaseMediaModel model;
   public final MediaActionCallback callback;

   /**
    * The int argument becomes listenerId, which alone decides which helper onClick runs.
    */
   public PodcastClickListener(String source, IBaseMediaModel model, MediaActionCallback callback, int i) {
      this.listenerId = i;
      this.source = source;
      this.model = model;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      switch(this.listenerId) {
      case 0: {
         IBaseMediaModel model = this.model;
         MediaActionCallback callback = this.callback;
         PodcastMediaUtils.onDeleteMenuBackClick(this.source, model, callback, view);
         break;
      }
      default: {
         IBaseMediaModel model = this.model;
         MediaActionCallback callback = this.callback;
         PodcastUtil.onLikeDialogBack(this.source, model, callback, view);
      }
      }

   }
}
