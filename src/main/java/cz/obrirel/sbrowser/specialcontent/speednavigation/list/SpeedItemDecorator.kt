/*
 * Item decoration that spreads speed navigation tiles across the row by giving each grid cell a
 * left inset, adds top padding before each run of articles, and leaves every other view type
 * without insets. Grid positions are counted after removing the leading banner, so the column is
 * the adjusted position modulo the span count.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.R

class SpeedItemDecorator : RecyclerView.ItemDecoration() {
    private fun getOffsetFromDefaultPlacing(context: Context, spanCount: Int, recyclerWidth: Int, itemPosition: Int): Int {
        // a single column has no gaps to distribute
        if (spanCount < 2) {
            return 0
        }
        // Integer math: width 1000, item width 200 and 4 columns give (1000 - 800) / 3 = 66 spare
        // pixels per gap, and column 2 gets 2 * 66 / 4 = 33.
        val emptySpace = (recyclerWidth - spanCount * context.resources.getDimensionPixelSize(R.dimen.speednav_item_width)) / (spanCount - 1)
        return itemPosition % spanCount * emptySpace / spanCount
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val viewType = parent.adapter?.getItemViewType(itemPosition)
        // view type 4 at the first position shifts the grid items by one
        val addHeaderSpace = parent.adapter?.getItemViewType(0) == SpeedNavigationAdapter.VIEW_TYPE_ANONYMOUS_BANNER
        when (viewType) {
            // grid items
            SpeedNavigationAdapter.VIEW_TYPE_SPEED_DATA, SpeedNavigationAdapter.VIEW_TYPE_SPEED_DUMP -> {
                // The layout manager must be a GridLayoutManager, or this cast throws.
                val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
                val adjustedPosition = if (addHeaderSpace) itemPosition - 1 else itemPosition
                val offset = getOffsetFromDefaultPlacing(parent.context, spanCount, parent.width, adjustedPosition)
                // The first column gets no inset, which the formula would also give since its
                // column index is 0.
                if (adjustedPosition % spanCount == 0) {
                    outRect[0, 0, 0] = 0
                    return
                }
                outRect[offset, 0, 0] = 0
                return
            }
            // articles: only the first one of a run gets top padding
            SpeedNavigationAdapter.VIEW_TYPE_ARTICLE -> {
                val previousItem = if (itemPosition < 1) -1 else parent.adapter?.getItemViewType(itemPosition - 1)
                if (previousItem != SpeedNavigationAdapter.VIEW_TYPE_ARTICLE) {
                    outRect[0, parent.context.resources.getDimensionPixelSize(R.dimen.speednav_top_article_padding), 0] = 0
                }
                return
            }
            else -> {
                outRect[0, 0, 0] = 0
                return
            }
        }
    }
}
