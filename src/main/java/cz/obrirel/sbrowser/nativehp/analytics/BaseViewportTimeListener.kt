/*
 * Tracks how long each feed item stays inside a RecyclerView viewport, storing the times in a
 * ViewPortManager. On vertical scrolling or when scrolling goes idle, check reads the visible
 * range and the index of the first feed row. hardWork then sorts every item as above, inside or
 * below the viewport. An item entering the viewport gets an enter time. An item that leaves has
 * its time written back and impressions reported through AnalyticsUtils.dopVisImpress, and then
 * its state is reset.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

/**
 * Subclasses supply the feed items and may override the position lookups for other layouts or for
 * leading non-feed rows.
 */
abstract class BaseViewportTimeListener(private val viewportManager: ViewPortManager<FeedResponse.Item>) : ScrollListener() {
    /**
     * Returns null for layout managers other than LinearLayoutManager, and check then does
     * nothing.
     */
    open fun getFirstVisibleItemPosition(recyclerView: RecyclerView): Int? {
        return (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
    }

    open fun getLastVisibleItemPosition(recyclerView: RecyclerView): Int? {
        return (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
    }

    abstract fun getFeedItems(recyclerView: RecyclerView): List<FeedResponse.Item>

    open fun getAllItems(recyclerView: RecyclerView): List<Any> {
        return getFeedItems(recyclerView)
    }

    /**
     * Adapter index where feed rows start; the default of 0 puts the feed at the top, and
     * returning null disables check.
     */
    open fun getFirstFeedItem(recyclerView: RecyclerView): Int? {
        return 0
    }

    fun check(recyclerView: RecyclerView) {
        val firstVisibleItem = getFirstVisibleItemPosition(recyclerView) ?: return
        val lastVisibleItem = getLastVisibleItemPosition(recyclerView) ?: return
        val firstFeedItem = getFirstFeedItem(recyclerView) ?: return
        // Skips the pass while only rows before the feed are visible.
        if (lastVisibleItem >= firstFeedItem) {
            hardWork(firstVisibleItem, lastVisibleItem, firstFeedItem, getAllItems(recyclerView), getFeedItems(recyclerView))
        }
    }

    fun hardWork(
        firstAtViewport: Int,
        lastAtViewport: Int,
        firstFeedItem: Int,
        allItems: List<Any>,
        feedItems: List<FeedResponse.Item>
    ) {
        // One timestamp serves the whole pass, so items that enter together share the same start
        // time.
        val currentTime = System.currentTimeMillis()

        for (i in allItems.indices) {
            val viewItem = allItems[i]
            // Only items that equal an entry of feedItems are tracked, and every other row is
            // skipped.
            val feedItem = feedItems.indexOf(viewItem)

            if (feedItem == -1) continue // Skip if not in feedItems
            // The adapter position is derived as firstFeedItem plus the index in allItems, so
            // allItems must be in adapter order starting at the first feed row.
            val feedViewIndex = firstFeedItem + i

            when {
                // a) Item is before first item inside viewport
                feedViewIndex in firstFeedItem until firstAtViewport -> {
                    val typedItem = viewItem as? FeedResponse.Item ?: continue
                    val enterTime = viewportManager.getViewEnterTime(typedItem)
                    val currentMs = viewportManager.getViewPortMs(typedItem)

                    // An enter time of zero means the item was never marked visible or was already
                    // flushed, so its time is not recorded twice.
                    if (enterTime != 0L) { // Only update if previously marked as visible
                        // getViewPortMs has already added the time since entry.
                        viewportManager.setViewPortMs(typedItem, currentMs)
                        AnalyticsUtils.dopVisImpress(feedItems, viewportManager)
                    }

                    // Resetting the enter time to 0 marks the item as outside, so its next entry
                    // starts a fresh interval.
                    viewportManager.setInViewport(typedItem, false)
                    viewportManager.setViewPortEnterTime(typedItem, 0L)
                }

                // b) Item is inside viewport
                feedViewIndex in firstAtViewport..lastAtViewport -> {
                    val typedItem = viewItem as? FeedResponse.Item ?: continue
                    val enterTime = viewportManager.getViewEnterTime(typedItem)

                    // Keeps the original entry time while the item stays visible across repeated
                    // checks.
                    if (enterTime == 0L) {
                        viewportManager.setViewPortEnterTime(typedItem, currentTime)
                    }
                    viewportManager.setInViewport(typedItem, true)
                }

                // c) Item is after last item inside viewport
                feedViewIndex > lastAtViewport -> {
                    val typedItem = viewItem as? FeedResponse.Item ?: continue
                    val enterTime = viewportManager.getViewEnterTime(typedItem)
                    val currentMs = viewportManager.getViewPortMs(typedItem)

                    if (enterTime != 0L) { // Only update if previously marked as visible
                        // Same flush as for items above the viewport.
                        viewportManager.setViewPortMs(typedItem, currentMs)
                        AnalyticsUtils.dopVisImpress(feedItems, viewportManager)
                    }

                    viewportManager.setInViewport(typedItem, false)
                    viewportManager.setViewPortEnterTime(typedItem, 0L)
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The idle check records the final resting state after a fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            check(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy != 0) { // Only check if vertical scrolling has occurred
            check(recyclerView)
        }
    }
}
