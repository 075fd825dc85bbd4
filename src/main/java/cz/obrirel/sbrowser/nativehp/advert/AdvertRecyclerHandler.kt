/*
 * Scroll listener that, after every scroll, walks the item positions currently laid out and asks
 * each advert holder that holds a loaded advert to check its visibility tracking.
 */
package cz.obrirel.sbrowser.nativehp.advert

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

class AdvertRecyclerHandler : ScrollListener() {

    private var visibleItemCount: Int = 0
    private var firstVisibleItemPosition: Int = 0
    private var lastVisibleItem: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val layoutManager = recyclerView.layoutManager ?: return

        visibleItemCount = layoutManager.childCount
        // Only a LinearLayoutManager reports the first visible position; with any other manager
        // the scan starts at position 0.
        firstVisibleItemPosition = if(layoutManager is LinearLayoutManager) {
            layoutManager.findFirstVisibleItemPosition()
        }
        else {
            0
        }

        // The end bound is exclusive: with first position 3 and 4 children, the loop checks
        // positions 3 to 6 and skips any position that has no view.
        lastVisibleItem = visibleItemCount + firstVisibleItemPosition
        for(i in firstVisibleItemPosition..lastVisibleItem - 1) {
            val view = layoutManager.findViewByPosition(i) ?: continue
            val viewHolder = recyclerView.getChildViewHolder(view)

            if(viewHolder is ITrackableAdvertHolder) {
                if(viewHolder.getAdvert() != null) {
                    viewHolder.maybeTrackVisible()
                }
            }
        }
    }
}
