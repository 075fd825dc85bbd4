/*
 * Logs which part of the home page is in view and passes the visible feed rows to the inherited
 * viewport timing. On each vertical scroll it finds the feed Adapter inside the ConcatAdapter and
 * counts the rows before it. It logs a screen view when the boundary with the feed reaches the
 * bottom edge, then hands the visible range, that offset and the adapter's items to the base
 * hardWork overload. analyticsScreenFeed and lastHit carry the screen-view state between scroll
 * events.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.recycler2.feed.Adapter

class FeedViewportTimeListener(viewportManager: ViewPortManager<FeedResponse.Item>) : BaseViewportTimeListener(viewportManager) {

    /**
     * This is true once the first feed row has been the last visible row, and it selects which
     * boundary crossing is checked next.
     */
    var analyticsScreenFeed: Boolean = false
    var lastHit: String? = null

    private fun getConcatAdapter(recyclerView: RecyclerView) = (recyclerView.adapter as? ConcatAdapter)

    private fun getFeedAdapter(concatAdapter: ConcatAdapter): Adapter? = concatAdapter.adapters.filterIsInstance<Adapter>().firstOrNull()

    /**
     * Returns null when the adapter is not a child, so callers bail out. With 1 and 4 items before
     * the feed, the offset is 5.
     */
    private fun getItemsCountBefore(concatAdapter: ConcatAdapter, adapter: RecyclerView.Adapter<*>): Int? {
        val index = concatAdapter.adapters.indexOf(adapter)
        if (index == -1) {
            return null
        }
        return concatAdapter.adapters.take(index).sumOf { it.itemCount }
    }

    // Logs a screen view when scrolling between the boxes and the feed, then processes the visible feed items
    private fun hardWork(recyclerView: RecyclerView) {
        val concatAdapter = getConcatAdapter(recyclerView) ?: return
        val feedAdapter = getFeedAdapter(concatAdapter) ?: return
        val firstVisibleItemPosition = getFirstVisibleItemPosition(recyclerView) ?: return
        val lastVisibleItemPosition = getLastVisibleItemPosition(recyclerView) ?: return
        val adapterOffset = getItemsCountBefore(concatAdapter, feedAdapter) ?: return

        // Both checks use exact equality, so a screen view is logged only when a scroll event ends
        // with the first feed row, or the row just above it, as the last visible one. lastHit
        // keeps the same screen from being logged twice in a row.
        if (lastVisibleItemPosition == adapterOffset && !analyticsScreenFeed) {
            analyticsScreenFeed = true
            if (lastHit != "NativeHPfeed") {
                AnalyticsUtils.logScreenView(recyclerView.context, "NativeHPfeed", "nativeHP")
                lastHit = "NativeHPfeed"
            }
        } else if (lastVisibleItemPosition == adapterOffset - 1 && analyticsScreenFeed) {
            analyticsScreenFeed = false
            if (lastHit != "NativeHPbox") {
                AnalyticsUtils.logScreenView(recyclerView.context, "NativeHPbox", "nativeHP")
                lastHit = "NativeHPbox"
            }
        }
        // Feed items are processed even with no feed row visible, so rows that just left the
        // viewport below it stop being counted.
        val allItems = feedAdapter.allItems()
        val feedItems = feedAdapter.feedItems().filterIsInstance<FeedResponse.Item>()
        hardWork(firstVisibleItemPosition, lastVisibleItemPosition, adapterOffset, allItems, feedItems)
    }

    /**
     * Both overrides return empty lists when the ConcatAdapter or the feed Adapter is absent.
     */
    override fun getAllItems(recyclerView: RecyclerView): List<Any> {
        val concatAdapter = getConcatAdapter(recyclerView) ?: return emptyList()
        val feedAdapter = getFeedAdapter(concatAdapter) ?: return emptyList()
        return feedAdapter.allItems()
    }

    override fun getFeedItems(recyclerView: RecyclerView): List<FeedResponse.Item> {
        val concatAdapter = getConcatAdapter(recyclerView) ?: return emptyList()
        val feedAdapter = getFeedAdapter(concatAdapter) ?: return emptyList()
        return feedAdapter.feedItems().filterIsInstance<FeedResponse.Item>()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy != 0) {
            hardWork(recyclerView)
        }
    }

    /**
     * The body is empty and does not call super, so scroll-state changes trigger nothing from this
     * listener or its base class.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}

    companion object {
        private const val TAG = "FeedViewportTimeListener"
    }
}
