package cz.obrirel.sbrowser.browser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebBackForwardList
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.browser.OnScrollListener.ScrollState
import cz.obrirel.sbrowser.browser.OnScrollListener.ScrollState.DRAGGING
import cz.obrirel.sbrowser.browser.OnScrollListener.ScrollState.IDLE
import cz.obrirel.sbrowser.browser.OnScrollListener.ScrollState.SATTLING
import cz.obrirel.sbrowser.browser.OnScrollListener.ScrollState.SCROLLING
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh
import cz.obrirel.sbrowser.view.ViewUtils

/**
 * WebView, using for browsing web sites. To track scrolling events use [OnScrollListener]
 * to scroll state events.
 */
class BrowserWebView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollingWebView2(context, attrs, defStyleAttr) {

    var shouldSearchForSwipeToRefresh: Boolean = true

    private var isClickEvent: Boolean = false
    private var lastAction: Int = -1
    private var lastScrollY: Int = 0

    private var isOnTop: Boolean = true
    private var isOnBottom: Boolean = false

    /**
     * Indicates that the WebView was scrolled to some position due to text search.
     */
    override var isFindAutoScroll: Boolean = false
        private set

    /**
     * Indicates that the website can be scrolled even if it's determined by algorithm that it can't.
     */
    var forceScrollablePage: Boolean = false

    val isScrollablePage
        get() = (canScrollVertically(1)
                || canScrollVertically(-1))

    private var previousScrollYPosition: Int = 0
    private val scrollListenerList = mutableListOf<OnScrollListener>()

    private var currentScrollState: ScrollState = ScrollState.IDLE
    /**
     * Polls every SCROLL_STATE_CHECK_TIME_MILLIS after the finger lifts and goes IDLE once scrollY
     * stops changing. For example, 500, then 520, then 520 gives IDLE on the third run. The
     * baseline resets to 0, so a first run at scrollY 0 goes IDLE at once.
     */
    private val scrollStateChecker: Runnable = object : Runnable {
        override fun run() {
            val currentScrollY = scrollY
            val scrollDiff = previousScrollYPosition - currentScrollY
            if (scrollDiff == 0) {
                previousScrollYPosition = 0
                updateScrollStateInternal(IDLE)
                removeCallbacks(this)
            } else {
                previousScrollYPosition = scrollY
                postDelayed(this, SCROLL_STATE_CHECK_TIME_MILLIS)
            }
        }
    }

    /**
     * Measures and lays out at full screen size immediately, so the view has real dimensions
     * before any parent layout pass.
     */
    init {
        val screenWidth: Int = ViewUtils.getScreenWidth(context)
        val screenHeight: Int = ViewUtils.getScreenHeight(context)
        val widthMeasureSpec: Int =
            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY)
        val heightMeasureSpec: Int =
            View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY)
        measure(widthMeasureSpec, heightMeasureSpec)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Decided once per gesture, at ACTION_DOWN, from the page state at that moment.
                isNestedScrollingEnabled = isScrollablePage || forceScrollablePage
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Restores the scroll offset that super.onSizeChanged may have moved.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        val oldScrollX: Int = scrollX
        val oldScrollY: Int = scrollY
        super.onSizeChanged(w, h, ow, oh)
        scrollTo(oldScrollX, oldScrollY)
    }

    private fun updateScrollStateInternal(newScrollState: ScrollState) {
        // Listeners hear only real transitions, never a repeat of the same state.
        if (newScrollState != currentScrollState) {
            currentScrollState = newScrollState
            scrollListenerList.forEach { it.onScrollStateChanged(currentScrollState) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch cancels any pending idle check from the previous gesture.
                removeCallbacks(scrollStateChecker)
                updateScrollStateInternal(DRAGGING)

                val listener = findSwipeToRefreshLayout(parent)
                // Starts each gesture assuming the page can scroll up. onOverScrolled may clear
                // this when the top is reached.
                listener?.canScrollUp = true
                lastAction = MotionEvent.ACTION_DOWN
                isClickEvent = false
            }
            MotionEvent.ACTION_MOVE -> {
                lastAction = MotionEvent.ACTION_MOVE
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // A tap is UP or CANCEL directly after DOWN, with no MOVE between. onScrollChanged
                // then skips one lastScrollY update.
                isClickEvent = lastAction == MotionEvent.ACTION_DOWN
                lastAction = -1
                updateScrollStateInternal(SATTLING)
                // Without listeners nothing is posted, so the state stays SATTLING until the next
                // touch.
                if (scrollListenerList.isNotEmpty()) {
                    post(scrollStateChecker)
                }
            }
        }

        // Consumes every event, whatever super returned.
        return true
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only a drag turns into SCROLLING. Scroll changes while settling leave the state alone.
        if (currentScrollState == DRAGGING) {
            updateScrollStateInternal(SCROLLING)
        }
        if (!isClickEvent) {
            lastScrollY = t
        } else {
            isClickEvent = false
        }

        // While zooming, onScroll is suppressed, but state and lastScrollY still update.
        if (isZooming) {
            return
        }

        scrollListenerList.forEach { it.onScroll(l, t, l - oldl, t - oldt) }
    }

    /**
     * If the WebView doesn't have page to scroll, search for eligibile Parent to know
     * SwipeToRefreshLayout instance.
     *
     * @param view Parent to be searched for SwipeRefreshLayout computed recursively.
     */
    private fun findSwipeToRefreshLayout(view: ViewParent?): PanelSwipeToRefresh? {
        if (view == null) {
            return null
        }

        if (!shouldSearchForSwipeToRefresh) {
            return null
        }

        if (view is PanelSwipeToRefresh) {
            return view
        }

        return findSwipeToRefreshLayout(view.parent)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)

        val canScrollDown = canScrollVertically(1)
        val canScrollUp = canScrollVertically(-1)

        // Fires onBottomReached once per arrival, not on every overscroll at the bottom. A page
        // that cannot scroll at all counts as neither top nor bottom.
        isOnBottom = if (!canScrollDown && canScrollUp) {
            if (!isOnBottom) {
                scrollListenerList.forEach {
                    it.onBottomReached()
                }
            }
            true
        } else {
            false
        }

        isOnTop = if (canScrollDown && !canScrollUp) {
            if (!isOnTop) {
                scrollListenerList.forEach {
                    it.onTopReached()
                }
            }
            true
        } else {
            false
        }

            // reachedTop is true only when the page can scroll down but not up. A page that cannot
            // scroll at all leaves canScrollUp true.
            if ((clampedX || clampedY) && lastScrollY == 0) {
                // This part of code is always called even if the parent has not SwipeRefreshLayout
                // since we don't know up front if the parent view has the swipe or not
                // (parent itself is not yet initialized so we can not check it in advance)
                // so if the parent view doesn't have swipe to refresh, it's not destination of
                // current operation so it does not matter.
                val cannotScroll =
                    !canScrollUp && !canScrollDown
                val reachedTop = !canScrollUp && !cannotScroll
                val swipeToRefreshLayout = findSwipeToRefreshLayout(parent)

                swipeToRefreshLayout?.canScrollUp = !reachedTop
            }
    }

    /**
     * Marks the following scroll as caused by text search.
     */
    override fun findNext(forward: Boolean) {
        // Set before super.findNext so the scroll it causes is flagged. overScrollBy clears it
        // again.
        isFindAutoScroll = true
        super.findNext(forward)
    }

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        val result: Boolean = super.overScrollBy(
            deltaX, deltaY,
            scrollX, scrollY,
            scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY,
            isTouchEvent
        )
        /* if isFindAutoScroll is true, it is always set to false after this */
        isFindAutoScroll = false
        return result
    }

    /**
     * This function properly resolve, if back jump takes eg. to the same web page due to phishing
     * check.
     * Function returns either `-2`, `-1`, `0`.
     *
     * @return `0` if it's not possible to go back, `-1` or `-2` what indicates number
     * to jump one or two pages back.
     */
    fun canGoBackSites(): Int {
        when {
            canGoBack() -> {
                val backForwardList = copyBackForwardList()
                val shouldSkipUrl: Boolean = shouldSkipOnePageDueToPhishingList(backForwardList)
                return when {
                    shouldSkipUrl -> {
                        val dest = -2
                        if (canGoBackOrForward(dest)) {
                            dest
                        } else {
                            0
                        }
                    }
                    else -> -1
                }
            }
        }
        return 0
    }

    private fun shouldSkipOnePageDueToPhishingList(backForwardList: WebBackForwardList): Boolean {
        return if (backForwardList.currentIndex > 0) {
            val prevItem = backForwardList.getItemAtIndex(backForwardList.currentIndex - 1).url
            val curItem = backForwardList.getItemAtIndex(backForwardList.currentIndex).url!!
            if (curItem.contains("file:///android_asset/phishing_page.html?url=")) {
                val substringAfter = curItem.substring(45)
                substringAfter == prevItem
            } else {
                false
            }
        } else {
            false
        }
    }

    /************** OnScrollListener handling **************/

    fun addOnScrollListener(listener: OnScrollListener) {
        scrollListenerList.add(listener)
    }

    fun removeOnScrollListener(listener: OnScrollListener): Boolean {
        return scrollListenerList.remove(listener)
    }

    fun clearOnScrollListeners() {
        scrollListenerList.clear()
    }


    /**
     * Exceptions from the platform pause and resume are logged as non-fatal instead of
     * propagating.
     */
    override fun onPause() {
        try {
            super.onPause()
        } catch (exception: Exception) {
            Analytics.logNonFatalException(exception)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
        } catch (exception: Exception) {
            Analytics.logNonFatalException(exception)
        }
    }

    companion object {
        private const val SCROLL_STATE_CHECK_TIME_MILLIS = 40L
    }
}
