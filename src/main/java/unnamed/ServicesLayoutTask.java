/*
 * Runnable that stores a services view holder, a width, the fragment and a maxMatrix value, and
 * when run passes them to NativeHpFragment.updateReloadButtonYOffset. The width and maxMatrix
 * floats are fixed when the task is created, not read again when it runs.
 */
package unnamed;

import cz.obrirel.sbrowser.nativehp.NativeHpFragment;
import cz.obrirel.sbrowser.nativehp.recycler2.Services;

public final class ServicesLayoutTask implements Runnable {
   public final float width;
   public final NativeHpFragment fragment;
   public final Services.ServicesViewHolder viewHolder;
   public final float maxMatrix;

   public ServicesLayoutTask(Services.ServicesViewHolder viewHolder, float width, NativeHpFragment fragment, float maxMatrix) {
      this.viewHolder = viewHolder;
      this.width = width;
      this.fragment = fragment;
      this.maxMatrix = maxMatrix;
   }

   @Override
   public final void run() {
      NativeHpFragment fragment = this.fragment;
      float maxMatrix = this.maxMatrix;
      NativeHpFragment.updateReloadButtonYOffset(this.viewHolder, this.width, fragment, maxMatrix);
   }
}
