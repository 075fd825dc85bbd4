/*
 * Turns raw touch and scroll callbacks of a WebView into a scroll state (IDLE, DRAGGING,
 * SCROLLING, SATTLING) and passes scroll, state, top-reached and bottom-reached events to
 * registered listeners. A touch down sets DRAGGING, the first scroll change after it sets
 * SCROLLING, and lifting the finger sets SATTLING. A runnable then polls scrollY every 40 ms until
 * it stops changing, returns to IDLE and checks the page edges. While content scrolling is
 * disabled, overscroll is pinned to fixedScrollY and the nested-scroll overrides return early;
 * reaching IDLE enables it again. The view also updates a swipe-to-refresh ancestor near the top
 * and counts how many history steps skip error, SSL and phishing pages.
 */
package cz.obrirel.sbrowser.browser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebBackForwardList
import androidx.core.view.ViewCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.toBrowserHistoryState
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.view.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs

class BrowserWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollWebView(context, attrs, defStyleAttr) {

    /**
     * Changed only through updateScrollStateInternal, so listeners hear each transition once.
     */
    private var scrollState = OnScrollListener.ScrollState.IDLE
    /**
     * When false, findSwipeToRefreshLayout returns null at once, so this view never updates a
     * swipe-to-refresh ancestor.
     */
    var shouldSearchForSwipeToRefresh = true
    /**
     * Last value applied through setNestedScrollingEnabled; onInterceptTouchEvent combines it with
     * page scrollability on every ACTION_DOWN.
     */
    private var isNestedScrollingView = true
    /**
     * Set on ACTION_UP or ACTION_CANCEL when ACTION_DOWN came right before it with no ACTION_MOVE;
     * the next onScrollChanged then skips updating lastScrollY once and clears the flag.
     */
    private var isClickEvent = false
    private var lastAction = -1
    private var previousScrollYPosition = 0
    /**
     * scrollY saved when checkEdges last found the bottom while idle, or -1 when there is none.
     */
    private var onBottomScrollY = -1
    private var lastScrollY: Int = 0
    /**
     * Scroll position saved whenever content scrolling is toggled; onOverScrolled holds the
     * vertical position here while scrolling is disabled.
     */
    private var fixedScrollY: Int = 0

    /**
     * Twice the pixel value ViewUtils.convetrDpToPx gives for 56f; if that is 168, the range is
     * 336 px.
     */
    private val onBottomScrollDisabledRange = ViewUtils.convetrDpToPx(context, 56f) * 2
    /**
     * Address bar height plus bottom bar height for the current configuration;
     * collapsedWebViewHeight subtracts it.
     */
    var viewSizeScrollRangeOffset: Int
    private val scrollListenerList = mutableListOf<OnScrollListener>()
    /**
     * Tracks the last top state so onTopReached fires only when the page enters it.
     */
    private var isOnTop = true
    var isContentScrollingEnabled: Boolean = false
        private set
    /**
     * True from findNext until the next overScrollBy call; read through isFindAutoScroll().
     */
    private var isFindAutoScroll = false

    /**
     * Measures and lays the view out at full screen size right at construction, so it has non-zero
     * bounds before any parent lays it out. It then enables content scrolling, which also
     * snapshots fixedScrollY.
     */
    init {
        val config = ActionBarConfig.getConfig(context.resources.configuration)
        val bottomBarHeight = config.getBottomBarHeight(context)
        viewSizeScrollRangeOffset = config.getAddressBarHeight(context) + bottomBarHeight
        isContentScrollingEnabled = true
        val screenWidth = ViewUtils.getScreenWidth(context)
        val screenHeight = ViewUtils.getScreenHeight(context)
        measure(
            View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY)
        )
        layout(0, 0, measuredWidth, measuredHeight)
        enableContentScrollingInternal(true)
    }

    /**
     * Screen height minus the top and bottom root window insets minus both bar heights. For
     * example, 2000 - 80 - 40 - 300 gives 1580. Insets count as 0 when no activity or window
     * insets are found.
     */
    private fun collapsedWebViewHeight(): Int {
        val insets = context.getActivity()?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
        // WindowInsetsCompat type mask
        val insetValue = insets?.getInsets(519)
        val statusBarsTopInset = insetValue?.top ?: 0
        val statusBarsBottomInset = insetValue?.bottom ?: 0
        return ViewUtils.getScreenHeight(context) - statusBarsTopInset - statusBarsBottomInset - viewSizeScrollRangeOffset
    }

    /**
     * Same as collapsedWebViewHeight, but subtracts the pixel value for 48 dp instead of the bar
     * heights.
     */
    private fun expandedWebViewHeight(): Int {
        val insets = context.getActivity()?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
        // WindowInsetsCompat type mask
        val insetValue = insets?.getInsets(519)
        val statusBarsTopInset = insetValue?.top ?: 0
        val statusBarsBottomInset = insetValue?.bottom ?: 0
        return ViewUtils.getScreenHeight(context) - statusBarsTopInset - statusBarsBottomInset -
            ViewUtils.convetrDpToPx(context, 48f)
    }

    private fun isWebScrollablePage(): Boolean {
        return canScrollVertically(1) || canScrollVertically(-1)
    }

    /**
     * Also reports a scrollable page when the WebView cannot move but scrollYRange exceeds the
     * collapsed height, for example 1700 > 1580.
     */
    fun isScrollablePage(): Boolean {
        val collapsedWebViewHeight = collapsedWebViewHeight()
        Timber.d("BrowserWebView2, isScrollablePage + ${canScrollVertically(1)} ${canScrollVertically(-1)} ${scrollYRange} $collapsedWebViewHeight")
        return isWebScrollablePage() ||
            scrollYRange > collapsedWebViewHeight
    }

    /**
     * While scrolling is disabled, fixedScrollY and clampedY = false are passed up, so vertical
     * overscroll cannot move the content.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (isContentScrollingEnabled) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        } else {
            super.onOverScrolled(scrollX, fixedScrollY, clampedX, false)
        }

        // At the top here means it can move toward the bottom but not toward the top; a page that
        // cannot scroll at all does not count.
        val canScrollTop = canScrollVertically(1) && !canScrollVertically(-1)
        if (canScrollTop != isOnTop) {
            isOnTop = canScrollTop
            if (isOnTop) {
                scrollListenerList.forEach { it.onTopReached() }
            }
        }

        // setCanScrollUp receives false only when the page cannot move toward its top but can move
        // toward its bottom, that is, at the top of a scrollable page. It receives true both when
        // it can move up and when it cannot scroll at all.
        if (clampedX || clampedY) {
            // Swipe-to-refresh edge case
            if (lastScrollY == 0 && isContentScrollingEnabled) {
                val canScrollDown =
                    canScrollVertically(-1)
                val canScrollUp = canScrollVertically(1)
                val isNotScrollable = !canScrollDown && !canScrollUp
                parent?.findSwipeToRefreshLayout()?.apply {
                    this.setCanScrollUp(!(!canScrollDown && !isNotScrollable))
                }
            }
        }
    }

    /**
     * Climbs the parent chain recursively and returns the nearest PanelSwipeToRefresh, or null at
     * the root or when the search flag is off.
     */
    private fun ViewParent?.findSwipeToRefreshLayout(): PanelSwipeToRefresh? {
        return when {
            this == null -> null
            !shouldSearchForSwipeToRefresh -> null
            this is PanelSwipeToRefresh -> this
            else -> {
                parent.findSwipeToRefreshLayout()
            }
        }
    }

    /**
     * Compares scrollY with the value saved on the last run. Example: lift at 1200 with the saved
     * value 0 gives -1200, so it saves 1200 and reposts; 40 ms later 1200 - 1200 = 0, so the state
     * becomes IDLE. At scrollY 0 the first run goes idle at once.
     */
    private val scrollStateChecker = object : Runnable {
        override fun run() {
            val scrollY = this@BrowserWebView.scrollY
            val previousScrollY = previousScrollYPosition - scrollY

            if (previousScrollY == 0) {
                previousScrollYPosition = 0
                updateScrollStateInternal(OnScrollListener.ScrollState.IDLE)
                checkEdges()

                // Drops any other queued copy of this runnable so no stale poll runs after going
                // idle.
                this@BrowserWebView.removeCallbacks(this)
            } else {
                previousScrollYPosition = this@BrowserWebView.scrollY
                this@BrowserWebView.postDelayed(this, SCROLL_STATE_CHECK_TIME_MILLIS)
            }
        }
    }

    /**
     * Runs only when IDLE. The bottom counts as reached when the page cannot move further down and
     * either can move up, or the WebView cannot scroll while isScrollablePage still reports
     * content taller than the collapsed height.
     */
    private fun checkEdges() {
        if (scrollState != OnScrollListener.ScrollState.IDLE) {
            return
        }

        val canScrollDown = canScrollVertically(1)
        val canScrollUp = canScrollVertically(-1)

        if (!canScrollDown && (canScrollUp || (!isWebScrollablePage() && isScrollablePage()))) {
            // Bottom reached
            scrollListenerList.forEach { it.onBottomReached() }
            onBottomScrollY = scrollY
        } else {
            // -1 turns off the near-bottom suppression in isOnBottomScrollRange.
            onBottomScrollY = -1
        }
    }

    /**
     * Captures the scroll offset before the resize and restores it afterwards.
     */
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        val x = scrollX
        val y = scrollY
        super.onSizeChanged(w, h, ow, oh)
        scrollTo(x, y)
    }

    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        val overScrolled = super.overScrollBy(
            deltaX,
            deltaY,
            scrollX,
            scrollY,
            scrollRangeX,
            scrollRangeY,
            maxOverScrollX,
            maxOverScrollY,
            isTouchEvent
        )

        // Clears the flag after every overScrollBy pass, so it covers only the scroll that
        // findNext started.
        isFindAutoScroll = false

        return overScrolled
    }

    private fun updateScrollStateInternal(state: OnScrollListener.ScrollState) {
        if (state != scrollState) {
            scrollState = state

            // Entering IDLE undoes enableContentScrolling(false) and re-snapshots fixedScrollY
            // before listeners are told.
            if (scrollState == OnScrollListener.ScrollState.IDLE) {
                enableContentScrollingInternal(true)
            }

            scrollListenerList.forEach { it.onScrollStateChanged(scrollState) }
        }
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // While content scrolling is on, a request to enable when already enabled is skipped;
        // while it is off, every request is forced to false.
        if (isContentScrollingEnabled) {
            if (!isNestedScrollingEnabled || !enabled) {
                super.setNestedScrollingEnabled(enabled)
                isNestedScrollingView = enabled
            }
        } else {
            super.setNestedScrollingEnabled(false)
            isNestedScrollingView = false
        }
    }

    /**
     * Exceptions from the platform call are logged as non-fatal instead of propagating.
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

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        // The first scroll change of a drag turns DRAGGING into SCROLLING.
        if (scrollState == OnScrollListener.ScrollState.DRAGGING) {
            updateScrollStateInternal(OnScrollListener.ScrollState.SCROLLING)
        }

        if (!isClickEvent) {
            lastScrollY = scrollY
        } else {
            isClickEvent = false
        }

        // onScroll is withheld while zooming or while isOnBottomScrollRange holds.
        if (!isZooming && !isOnBottomScrollRange(scrollY)) {
            scrollListenerList.forEach {
                it.onScroll(scrollX, scrollY, scrollX - oldScrollX, scrollY - oldScrollY)
            }
        }
    }

    /**
     * On each ACTION_DOWN, nested scrolling is recomputed through super.setNestedScrollingEnabled,
     * which bypasses this class's override so isNestedScrollingView keeps the caller's choice.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Nested scrolling only while the page is scrollable and nested scrolling wasn't turned off
            val scrollable = isScrollablePage() && isNestedScrollingView
            if (scrollable != isNestedScrollingEnabled) {
                super.setNestedScrollingEnabled(scrollable)
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture whatever super
     * returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch cancels any pending idle poll from the previous gesture.
                removeCallbacks(scrollStateChecker)
                updateScrollStateInternal(OnScrollListener.ScrollState.DRAGGING)
                parent?.findSwipeToRefreshLayout()?.setCanScrollUp(true)

                lastAction = MotionEvent.ACTION_DOWN
                isClickEvent = false
            }

            MotionEvent.ACTION_MOVE -> {
                lastAction = MotionEvent.ACTION_MOVE
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isClickEvent = lastAction == MotionEvent.ACTION_DOWN
                lastAction = -1
                updateScrollStateInternal(OnScrollListener.ScrollState.SATTLING)

                // With no listeners the checker is not posted, so the state stays SATTLING until
                // the next ACTION_DOWN.
                if (scrollListenerList.isNotEmpty()) {
                    post(scrollStateChecker)
                }
            }
        }

        return true
    }

    /**
     * Sets both flags and snapshots the current scrollY as the position to hold.
     */
    private fun enableContentScrollingInternal(enable: Boolean) {
        isContentScrollingEnabled = enable
        isNestedScrollingEnabled = enable
        fixedScrollY = scrollY
    }

    /**
     * The flag changes at once so the nested-scroll overrides react immediately. The rest runs on
     * the main dispatcher in the view tree's lifecycle scope, or in GlobalScope when no owner is
     * found.
     */
    fun enableContentScrolling(enable: Boolean) {
        isContentScrollingEnabled = enable
        (findViewTreeLifecycleOwner()?.lifecycleScope ?: GlobalScope)
            .launch(Dispatchers.Main) { enableContentScrollingInternal(enable) }
    }

    /**
     * While scrolling is disabled or zooming, no nested scroll starts; the dispatch overrides
     * below return true, which under the NestedScrollingChild contract reports the delta or fling
     * as handled.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return false
        }

        return super.startNestedScroll(axes)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Duplicates are allowed; listeners are called in the order they were added.
     */
    fun addOnScrollListener(listener: OnScrollListener) {
        scrollListenerList += listener
    }

    fun removeOnScrollListener(listener: OnScrollListener): Boolean {
        return scrollListenerList.remove(listener)
    }

    fun clearOnScrollListeners() {
        scrollListenerList.clear()
    }

    /**
     * Example with range 336: onBottomScrollY 4000 and y 3900 give offset 100 < 336, so the result
     * is true. The result is also true when less than 336 px remain below the viewport, for
     * example scrollYRange 5000, scrollY 3500 and height 1300 leave 200. The second check uses the
     * property scrollY, not y.
     */
    fun isOnBottomScrollRange(y: Int = scrollY): Boolean {
        val offset = abs(onBottomScrollY - y)

        // No bottom position recorded, or far enough from the recorded one
        val disabledScrollRange = offset >= onBottomScrollDisabledRange || onBottomScrollY == -1

        // Less than onBottomScrollDisabledRange left to the bottom
        val disabledFlashingBottom = (scrollYRange - (scrollY + height)) <
            onBottomScrollDisabledRange

        return !disabledScrollRange || disabledFlashingBottom
    }

    /**
     * Returns 0 when forward is impossible, or 1 normally. When the next entry is a phishing, SSL
     * or unavailable-page entry, the step comes from calculateSteps instead.
     */
    fun canGoForwardSites(): Int {
        return if (canGoForward()) {
            val backForwardList = copyBackForwardList()

            when {
                shouldSkipPageDueToPhishing(backForwardList, false) ->
                    calculateSteps(backForwardList, false)
                shouldSkipPageDueToSsl(backForwardList, false) ->
                    calculateSteps(backForwardList, false)
                shouldSkipPageDoToWebpageUnavailable(backForwardList, false) ->
                    calculateSteps(backForwardList, false)
                else -> 1
            }
        } else {
            0
        }
    }

    /**
     * Returns negative steps: -2 skips both the phishing page and the URL it wraps (0 if that is
     * impossible), calculateSteps handles error entries, and otherwise the result is -1.
     */
    fun canGoBackSites(): Int {
        return if (canGoBack()) {
            val backForwardList = copyBackForwardList()

            when {
                shouldSkipOnePageDueToPhishingList(backForwardList) ->
                    if (canGoBackOrForward(-2)) {
                        -2
                    } else {
                        0
                    }
                shouldSkipPageDueToPhishing(backForwardList) ->
                    calculateSteps(backForwardList)
                shouldSkipPageDueToSsl(backForwardList) ->
                    calculateSteps(backForwardList)
                shouldSkipPageDoToWebpageUnavailable(backForwardList) ->
                    calculateSteps(backForwardList)
                else -> -1
            }
        } else {
            0
        }
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return false
        }

        return super.startNestedScroll(axes, type)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        if (!isContentScrollingEnabled || isZooming) {
            return true
        }

        return super.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        if (!isContentScrollingEnabled || isZooming) {
            return
        }

        return super.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    /**
     * Builds the history state for the given direction and returns the backForwardStep of its last
     * item, or 0 when the list is empty.
     */
    private fun calculateSteps(backForwardList: WebBackForwardList, back: Boolean = true): Int {
        val state = backForwardList.toBrowserHistoryState(back, false)
        return state.webHistoryItems.getOrNull(state.webHistoryItems.size - 1)?.backForwardStep ?: 0
    }

    /**
     * Checks only the adjacent entry (currentIndex ±1). It matches when the URL starts with the
     * prefix and, if titles are given, the entry's title is one of them. It returns false when no
     * entry exists in that direction.
     */
    private fun shouldSkipPage(
        backForwardList: WebBackForwardList,
        url: String,
        titles: Array<String>? = null,
        back: Boolean = true
    ): Boolean {
        return if (back && canGoBack() || !back && canGoForward()) {
            val item = backForwardList.getItemAtIndex(backForwardList.currentIndex + if (back) -1 else 1)

            item.url.startsWith(url) && if (titles != null) {
                titles.contains(item.title)
            } else {
                true
            }
        } else {
            false
        }
    }

    private fun shouldSkipPageDoToWebpageUnavailable(
        backForwardList: WebBackForwardList,
        back: Boolean = true
    ): Boolean {
        return shouldSkipPage(
            backForwardList,
            "https://",
            arrayOf(
                "Webpage not available",
                "Webová stránka není k dispozici"
            ),
            back = back
        )
    }

    private fun shouldSkipPageDueToSsl(backForwardList: WebBackForwardList, back: Boolean = true): Boolean {
        return shouldSkipPage(backForwardList, "file:///android_asset/ssl_error_page.html?url=", back = back)
    }

    private fun shouldSkipPageDueToPhishing(backForwardList: WebBackForwardList, back: Boolean = true): Boolean {
        return shouldSkipPage(backForwardList, "file:///android_asset/phishing_page.html?url=", back = back)
    }

    private fun shouldSkipOnePageDueToPhishingList(backForwardList: WebBackForwardList): Boolean {
        return if (backForwardList.currentIndex > 0) {
            val previousUrl = backForwardList.getItemAtIndex(backForwardList.currentIndex - 1).url
            val currentUrl = backForwardList.getItemAtIndex(backForwardList.currentIndex).url!!
            if (currentUrl.startsWith("file:///android_asset/phishing_page.html?url=")) {
                // Strip the phishing page prefix to get the original URL
                val newUrl = currentUrl.substring(45)
                newUrl == previousUrl
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * The flag is set before delegating, so the scroll that findNext triggers can be told apart.
     */
    override fun findNext(forward: Boolean) {
        isFindAutoScroll = true
        super.findNext(forward)
    }

    override fun isFindAutoScroll(): Boolean {
        return isFindAutoScroll
    }

    companion object {
        /**
         * Delay between scrollStateChecker polls.
         */
        private const val SCROLL_STATE_CHECK_TIME_MILLIS = 40L
    }
}
