/*
 * Times how long each box article stays on screen during vertical scrolling and writes the results
 * into the shared ViewPortManager. Each scroll maps absolute list positions onto the articles of
 * every Box2.VerticalArticleAdapter in the boxes section. It then splits that section into rows
 * above the viewport, rows below it and visible rows. Hidden articles have their elapsed time
 * folded in and their timer stopped, while visible ones start a timer if they lack one and are
 * flagged in viewport.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.recycler2.Box2
import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

class BoxViewportTimeListener(private val viewportManager: ViewPortManager<UserBoxArticle>) :
    ScrollListener() {

    private fun onVerticalScroll(recyclerView: RecyclerView) {
        val concatAdapter = recyclerView.adapter as? ConcatAdapter ?: return

        val concatAdapters = concatAdapter.adapters.filterIsInstance<ConcatAdapter>()

        // Only the first nested ConcatAdapter is treated as the boxes section; without one,
        // nothing is tracked.
        val boxesConcat = concatAdapters.firstOrNull() ?: return
        // Adapters between the boxes, such as the login promo, only take up their positions.
        val boxesConcats = boxesConcat.adapters

        val boxesConcatPosition = concatAdapter.adapters.indexOf(boxesConcat)
        val boxesConcatStart =
            concatAdapter.adapters.take(boxesConcatPosition).sumOf { it.itemCount }

        val articleRanges = mutableListOf<IntRange>()
        val articleAdapters = mutableListOf<RecyclerView.Adapter<*>>()

        var currentPosition = boxesConcatStart

        // Children are flattened one level, and every adapter advances the position whether or not
        // it is an article adapter. Example: starting at 2, with article adapter A of 3 items, a
        // 1-item promo and article adapter B of 2 items, A covers 2..4, B covers 6..7 and position
        // 5 maps to nothing.
        boxesConcats.forEach { boxConcat ->
            ((boxConcat as? ConcatAdapter)?.adapters ?: listOf(boxConcat)).forEach { adapter ->
                if (adapter is Box2.VerticalArticleAdapter) {
                    val start = currentPosition
                    val end = currentPosition + adapter.itemCount

                    articleRanges.add(start until end)
                    articleAdapters.add(adapter)
                }
                currentPosition += adapter.itemCount
            }
        }

        // The range index picks the adapter, and the offset into that range indexes its box's
        // articles, so position 6 above yields B's first article. A position in no range, a null
        // box or a short article list gives an empty list.
        fun getArticlesByPosition(position: Int): List<UserBoxArticle> {
            val adapterIndex =
                articleRanges.indexOfFirst { range ->
                    position in range.first..range.last
                }

            if (adapterIndex in articleAdapters.indices) {
                return when (val adapter = articleAdapters[adapterIndex]) {
                    is Box2.VerticalArticleAdapter -> {
                        listOfNotNull(adapter.box?.articles.orEmpty().getOrNull(position - articleRanges[adapterIndex].first))
                    }

                    else -> emptyList()
                }
            }
            return emptyList()
        }

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstVisibleListItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleListItemPosition = layoutManager.findLastVisibleItemPosition()

        val boxesConcatEnd = boxesConcatStart + boxesConcat.itemCount

        if (boxesConcatStart == -1 || articleAdapters.isEmpty()) return

        val timeNow = System.currentTimeMillis()

        // getViewPortMs folds the running interval into the stored total before the flag and the
        // enter time are reset.
        for (i in boxesConcatStart until firstVisibleListItemPosition) {
            val boxes = getArticlesByPosition(i)
            boxes.forEach { box ->
                val enterTime = viewportManager.getViewEnterTime(box)
                val currentVpMs = viewportManager.getViewPortMs(box)
                if (enterTime != 0L) {
                    viewportManager.setViewPortMs(
                        box,
                        currentVpMs
                    )
                }
                viewportManager.setInViewport(box, false)
                viewportManager.setViewPortEnterTime(box, 0L)
            }
        }

        // When the whole section lies below the viewport, the lower bound stays at the section
        // start.
        for (i in maxOf(lastVisibleListItemPosition + 1, boxesConcatStart) until boxesConcatEnd) {
            getArticlesByPosition(i).forEach { box ->
                val enterTime = viewportManager.getViewEnterTime(box)
                val currentVpMs = viewportManager.getViewPortMs(box)
                if (enterTime != 0L) {
                    viewportManager.setViewPortMs(
                        box,
                        currentVpMs
                    )
                }
                viewportManager.setInViewport(box, false)
                viewportManager.setViewPortEnterTime(box, 0L)
            }
        }

        if (lastVisibleListItemPosition >= boxesConcatStart) {
            for (i in maxOf(boxesConcatStart, firstVisibleListItemPosition) until minOf(
                lastVisibleListItemPosition + 1,
                boxesConcatEnd
            )) {
                // An existing enter time is kept, so an article already on screen continues its
                // interval instead of restarting it.
                getArticlesByPosition(i).forEach { box ->
                    if (viewportManager.getViewEnterTime(box) == 0L) {
                        viewportManager.setViewPortEnterTime(box, timeNow)
                    }
                    viewportManager.setInViewport(box, true)
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy != 0) {
            onVerticalScroll(recyclerView)
        }
    }
}
