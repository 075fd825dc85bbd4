/*
 * Base for RecyclerView scroll callbacks. Both methods do nothing, so subclasses override only the
 * ones they need.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListener {
   public void onScrolled(RecyclerView recyclerView, int i, int i2) {
   }

   public void onScrollStateChanged(RecyclerView recyclerView, int i) {
   }
}
