/*
 * A WebView that takes part in nested scrolling as a child, so an enclosing parent can share each
 * scroll with the page. On a touch move, the distance goes to the parent first as a pre-scroll.
 * What is left scrolls the page through overScrollByCompat, and whatever the page could not take
 * is reported back with dispatchNestedScroll. Flings run on an OverScroller, and computeScroll
 * steps it each frame through the same pre-scroll, scroll and report cycle as a TYPE_NON_TOUCH
 * scroll. onInterceptTouchEvent and onTouchEvent share the drag state that ACTION_DOWN resets. A
 * scale change or a second pointer counts as zooming, which turns nested scrolling off and leaves
 * scrolling to WebView.
 */
package cz.obrirel.sbrowser.browser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import cz.obrirel.sbrowser.panels.refaktor.PanelWebViewClient
import kotlin.math.abs

/**
 * [WebView] subclass implementing the NestedScrollingChild protocol to propagate unconsumed scroll events.
 */
open class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle,
) : WebView(context, attrs, defStyleAttr), NestedScrollingChild3 {
    /**
     * Set on ACTION_DOWN and consumed by the first ACTION_MOVE with a valid pointer, so
     * startNestedScroll runs once per gesture; UP and CANCEL clear it.
     */
    private var triggerNestedScroll = false
    /**
     * While true, onInterceptTouchEvent claims every move and overScrollBy returns true without
     * scrolling, unless zooming.
     */
    private var isDragging = false
    /**
     * Last finger position in view coordinates; moves are measured from it and it is shifted by
     * the parent's offset after each dispatch.
     */
    private var mLastMotionX = 0
    private var mLastMotionY = 0
    /**
     * Reused buffer for the distance the parent consumed; it is zeroed before each
     * dispatchNestedScroll because parents add their share to what is already there.
     */
    private val mScrollConsumed = IntArray(2)
    /**
     * Filled by dispatches with how far this view moved in its window, which happens when the
     * parent scrolls it.
     */
    private val mScrollOffset = IntArray(2)
    private var mActivePointerId = INVALID_POINTER
    /**
     * Window offset gathered since ACTION_DOWN, added to the velocity tracker's copy of each event
     * so that parent-driven movement of the view is not read as finger speed.
     */
    private var mNestedYOffset = 0
    private var mNestedXOffset = 0
    /**
     * Drives flings and spring-back; computeScroll and the touch handlers read its isFinished
     * state to tell whether a fling is still running.
     */
    private var mScroller: OverScroller? = null
    /**
     * Scroller position at the previous frame, so computeScroll works on per-frame deltas and not
     * on absolute positions.
     */
    private var mLastScrollerX = 0
    private var mLastScrollerY = 0
    /**
     * Pixel distance a finger must travel before a move counts as a drag.
     */
    private var mTouchSlop = 0
    private var mMinimumVelocity = 0
    private var mMaximumVelocity = 0
    private var mVelocityTracker: VelocityTracker? = null
    /**
     * True while the scale changes or more than one pointer is down; it disables nested scrolling
     * and this view's own scrolling.
     */
    internal var isZooming = false

    private val mChildHelper: NestedScrollingChildHelper
    /**
     * Scale captured at the start of a gesture; a later scale that differs from it marks the
     * gesture as a zoom.
     */
    private var mLastScale = 0f

    /**
     * Return the scale of panel web view
     *
     * @return float scale
     */
    private val scalePanelWebViewClient: Float
        get() {
            // Any client other than PanelWebViewClient yields 0f.
            val client = webViewClient
            return if (client is PanelWebViewClient) client.scale else 0f
        }
    
    /**
     * Called by a parent to request that a child update its values for mScrollX
     * and mScrollY if necessary. This will typically be done if the child is
     * animating a scroll using a [OverScroller] object.
     */
    override fun computeScroll() {
        // The scroller is created in init, so this guard only matters if computeScroll runs before
        // construction has finished.
        if (mScroller == null) return
        if (!mScroller!!.isFinished) {
            // Advances the fling to the current frame time; dx and dy are measured from the
            // position stored by runAnimatedScroll or by the previous frame.
            mScroller!!.computeScrollOffset()
            val x = mScroller!!.currX
            val y = mScroller!!.currY
            var dx = x - mLastScrollerX
            var dy = y - mLastScrollerY
            mLastScrollerX = x
            mLastScrollerY = y

            // Dispatch up to the nested parent first
            mScrollConsumed[0] = 0
            mScrollConsumed[1] = 0
            dispatchNestedPreScroll(
                dx,
                dy,
                mScrollConsumed,
                null,
                ViewCompat.TYPE_NON_TOUCH
            )
            // Example: the scroller moved from 100 to 130, so dy is 30; if the parent consumed 10
            // in the pre-scroll, 20 is left for the page.
            dx -= mScrollConsumed[0]
            dy -= mScrollConsumed[1]


            // Dispatch unconsumed scroll events to nested parent 
            if (dy != 0 || (dx != 0 && !isZooming
                        && canScrollHorizontally(-1) && canScrollHorizontally(1))) {
                val oldX = scrollX
                val oldY = scrollY
                overScrollByCompat(
                    dx, dy, oldX, oldY, scrollXRange, scrollYRange, 0, 0
                )
                val consumedX = scrollX - oldX
                val consumedY = scrollY - oldY
                // Continuing the example: if the page took 15 of the 20, dy becomes 5, and that
                // remainder is offered to the parent as unconsumed.
                dy -= consumedY
                mScrollConsumed[0] = 0
                mScrollConsumed[1] = 0
                dx -= consumedX
                dispatchNestedScroll(
                    consumedX,
                    consumedY,
                    dx,
                    dy,
                    mScrollOffset,
                    ViewCompat.TYPE_NON_TOUCH,
                    mScrollConsumed
                )
                dx -= mScrollConsumed[0]
                dy -= mScrollConsumed[1]
            }
            // Distance still left means neither the parent nor the page could absorb it, so the
            // fling is aborted rather than pushing against an edge on every frame.
            if (dy != 0 || (dx != 0 && !isZooming
                        && canScrollHorizontally(-1) && canScrollHorizontally(1))) {
                abortAnimatedScroll()
            }
            // Requesting another frame keeps computeScroll running until the scroller finishes,
            // which then ends the non-touch nested scroll.
            if (!mScroller!!.isFinished) {
                postInvalidateOnAnimation()
            } else {
                stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }

    /**
     * Decides whether this view takes the gesture from its children; it also starts the nested
     * scroll and tracks zooming for moves that it has not yet claimed.
     */
    public override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val action = e.action
        // A drag already claimed keeps being intercepted without repeating the slop checks below.
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            return true
        }
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_MOVE -> {
                if (mActivePointerId != INVALID_POINTER) {
                    val activePointerIndex = e.findPointerIndex(mActivePointerId)
                    if (activePointerIndex != -1) {
                        val y = e.getY(activePointerIndex).toInt()
                        val x = e.getX(activePointerIndex).toInt()
                        val xDiff: Int = abs(x - mLastMotionX)
                        // A scale different from the one recorded on DOWN, or a second finger,
                        // turns the gesture into a zoom.
                        setIsZooming(mLastScale != scale || e.pointerCount > 1)
                        if (triggerNestedScroll) {
                            triggerNestedScroll = false
                            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                        }
                        val yDiff: Int = abs(y - mLastMotionY)
                        if (yDiff > mTouchSlop && nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL == 0) {
                            isDragging = true
                            mLastMotionY = y
                            initVelocityTrackerIfNotExists()
                            mVelocityTracker?.addMovement(e)
                            mNestedYOffset = 0
                            val parent = parent
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        // getNestedScrollAxes reports only the vertical axis, so this test passes
                        // whenever the finger has moved sideways by more than the slop; the view
                        // then claims the gesture and asks its parent not to intercept.
                        if (xDiff > mTouchSlop && nestedScrollAxes and ViewCompat.SCROLL_AXIS_HORIZONTAL == 0) {
                            isDragging = true
                            mLastMotionX = x
                            initVelocityTrackerIfNotExists()
                            mVelocityTracker?.addMovement(e)
                            mNestedXOffset = 0
                            val parent = parent
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }

            // Resets the gesture: baseline position, active pointer, a fresh velocity tracker and
            // the starting scale.
            MotionEvent.ACTION_DOWN -> {
                val y = e.y.toInt()
                val x = e.x.toInt()
                mLastMotionX = x
                mLastMotionY = y
                mActivePointerId = e.getPointerId(0)
                initOrResetVelocityTracker()
                mVelocityTracker?.addMovement(e) // If we're caught in fling we're easy to catch

                // If we're caught in fling, without requestDisallowInterceptTouchEvent issued
                // the up event might not be dispatched so we need to do the following stuff now
                mScroller!!.computeScrollOffset()
                // A touch that lands while a fling is still running becomes a drag at once.
                isDragging = !mScroller!!.isFinished
                mLastScale = scale
                setIsZooming(false)
                // The nested scroll is not started here but deferred to the first move.
                triggerNestedScroll = true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // Release the drag
                isDragging = false
                triggerNestedScroll = false
                mActivePointerId = INVALID_POINTER

                recycleVelocityTracker()
                // Pulls the page back into range if it was left past an edge, and requests frames
                // for the spring animation.
                if (springBack(scrollX, scrollY, scrollXRange, scrollYRange)) {
                    postInvalidateOnAnimation()
                }
                mLastScale = scale
                setIsZooming(false)
                stopNestedScroll()
            }

            MotionEvent.ACTION_POINTER_UP -> onSecondaryPointerUp(e)
            else -> {}
        }
        /*
         * The only time we want to intercept motion events is if we are in the
         * drag mode.
         */
        return isDragging
    }

    /**
     * Keeps one tracker per gesture; clearing it drops the samples of the previous gesture.
     */
    private fun initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        } else {
            mVelocityTracker?.clear()
        }
    }

    private fun initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
    }

    private fun recycleVelocityTracker() {
        mVelocityTracker?.recycle()
        mVelocityTracker = null
    }

    /**
     * A child asking not to be intercepted keeps the gesture away from this view, so the tracker
     * is released; a new one is created on the next call to initVelocityTrackerIfNotExists.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (disallowIntercept) {
            recycleVelocityTracker()
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    /**
     * setIsZooming calls this to turn nested scrolling off during a zoom and back on afterwards.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mChildHelper.setNestedScrollingEnabled(enabled)
    }

    init {
        // With OVER_SCROLL_NEVER, overScrollByCompat sets both overscroll margins to 0, so
        // scrolling is clamped to 0 through the scroll range.
        overScrollMode = OVER_SCROLL_NEVER
        mScroller = OverScroller(context)
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity
        mMaximumVelocity = configuration.scaledMaximumFlingVelocity
        mChildHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
    }

    /**
     * Runs the drag itself: pre-scroll to the parent, scroll the page, report the rest, and on UP
     * fling or spring back; the event is still passed to WebView at the end.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        initVelocityTrackerIfNotExists()
        // The tracker gets a copy shifted by the nested offsets. Example: if the parent has moved
        // the view up 40px, a still finger reads 40px lower in local y, and adding the -40 offset
        // cancels that.
        val vtev = MotionEvent.obtain(event)
        val actionMasked = event.actionMasked
        // Offsets from a previous gesture must not carry into the new one.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0
            mNestedXOffset = 0
        }
        vtev.offsetLocation(mNestedXOffset.toFloat(), 0f)
        vtev.offsetLocation(0f, mNestedYOffset.toFloat())
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val hasFling = isDragging
                // Touching during a fling turns into a drag, and the fling is stopped below so the
                // finger takes over.
                isDragging = !mScroller!!.isFinished
                if (isDragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                isDragging = !mScroller!!.isFinished
                if (!mScroller!!.isFinished) {
                    abortAnimatedScroll()
                }
                mLastMotionX = event.x.toInt()
                mLastMotionY = event.y.toInt()
                mActivePointerId = event.getPointerId(0)
                mLastScale = scale
                // As in onInterceptTouchEvent, the nested scroll starts on the first move.
                triggerNestedScroll = true
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(mActivePointerId)
                if (activePointerIndex != -1) {
                    setIsZooming(mLastScale != scale || event.pointerCount > 1)
                    if (triggerNestedScroll) {
                        triggerNestedScroll = false
                        startNestedScroll(
                            ViewCompat.SCROLL_AXIS_VERTICAL,
                            ViewCompat.TYPE_TOUCH
                        )
                    }
                    val x = event.getX(activePointerIndex).toInt()
                    val y = event.getY(activePointerIndex).toInt()
                    // Deltas are the last position minus the current one, so an upward finger
                    // gives a positive dy that scrolls the content down. Example: last y 500 and
                    // now 470 gives dy 30.
                    var dx = mLastMotionX - x
                    var dy = mLastMotionY - y
                    // Start with nested pre scrolling
                    if (dispatchNestedPreScroll(
                            dx,
                            dy,
                            mScrollConsumed,
                            mScrollOffset,
                            ViewCompat.TYPE_TOUCH
                        )
                    ) {
                        dx -= mScrollConsumed[0]
                        dy -= mScrollConsumed[1]
                        mNestedXOffset += mScrollOffset[0]
                        mNestedYOffset += mScrollOffset[1]
                    }
                    // The first move past the slop starts the drag, and the slop is taken off that
                    // axis. Example: with slop 8, dy 20 becomes 12 and dy -20 becomes -12.
                    if (!isDragging && (abs(dy) > mTouchSlop || abs(dx) > mTouchSlop)) {
                        val parent = parent
                        parent?.requestDisallowInterceptTouchEvent(true)
                        isDragging = true
                        dy = if (abs(dy) > mTouchSlop) {
                            if (dy > 0) dy - mTouchSlop else dy + mTouchSlop
                        } else {
                            dy
                        }
                        dx = if (abs(dx) > mTouchSlop) {
                            if (dx > 0) dx - mTouchSlop else dx + mTouchSlop
                        } else {
                            dx
                        }
                    }
                    if (isDragging) {
                        if (!isZooming) {
                            // Only scroll origin view if we are not zooming.
                            mLastMotionX = x - mScrollOffset[0]
                            mLastMotionY = y - mScrollOffset[1]

                            // Scroll to follow the motion event
                            val oldX = scrollX
                            val oldY = scrollY
                            val newScrollY = dy
                            // A true result means the scroll hit an edge; without a touch nested
                            // parent to take the rest, the velocity samples are dropped so that UP
                            // does not fling into the edge.
                            if (overScrollByCompat(
                                    dx, newScrollY, oldX, oldY, scrollXRange, scrollYRange, 0, 0
                                )
                            ) {
                                if (!hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)) {
                                    mVelocityTracker?.clear()
                                }
                            }
                            val scrolledDeltaX = scrollX - oldX
                            val scrolledDeltaY = scrollY - oldY
                            // Example: at scrollY 10 with dy -30, the target -20 is clamped to 0;
                            // when onOverScrolled applies it, the page scrolled -10 and -20 goes
                            // to the parent as unconsumed.
                            val unconsumedX = dx - scrolledDeltaX
                            val unconsumedY = dy - scrolledDeltaY
                            mScrollConsumed[0] = 0
                            mScrollConsumed[1] = 0
                            dispatchNestedScroll(
                                scrolledDeltaX,
                                scrolledDeltaY,
                                unconsumedX,
                                unconsumedY,
                                mScrollOffset,
                                ViewCompat.TYPE_TOUCH,
                                mScrollConsumed
                            )
                            // The baseline moves again by how far the parent's handling of the
                            // leftover moved this view.
                            mLastMotionX -= mScrollOffset[0]
                            mLastMotionY -= mScrollOffset[1]
                            mNestedXOffset += mScrollOffset[0]
                            mNestedYOffset += mScrollOffset[1]
                        }
                    }
                }
            }
            // Velocity comes in pixels per second, capped at the maximum fling speed.
            MotionEvent.ACTION_UP -> {
                if (mVelocityTracker != null) {
                    val velocityTracker = mVelocityTracker
                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(
                            1000,
                            mMaximumVelocity.toFloat()
                        )
                    }
                    val initialYVelocity = velocityTracker?.getYVelocity(mActivePointerId)?.toInt() ?: 0
                    val initialXVelocity = velocityTracker?.getXVelocity(mActivePointerId)?.toInt() ?: 0
                    // Velocity is negated because a finger moving down yields a positive value
                    // while the content must scroll up; the parent may claim the fling before this
                    // view reports it and runs its own.
                    if (abs(initialYVelocity) > mMinimumVelocity || abs(initialXVelocity) > mMinimumVelocity) {
                        if (!dispatchNestedPreFling(-initialXVelocity.toFloat(), -initialYVelocity.toFloat())) {
                            dispatchNestedFling(-initialXVelocity.toFloat(), -initialYVelocity.toFloat(), true)
                            fling(-initialXVelocity, -initialYVelocity)
                        }
                    } else {
                        // A release that is too slow to fling only springs the page back into
                        // range if it ended past an edge.
                        if (springBack(scrollX, scrollY, scrollXRange, scrollYRange)) {
                            postInvalidateOnAnimation()
                        }
                    }
                    mActivePointerId = INVALID_POINTER
                    mLastScale = scalePanelWebViewClient
                    mLastScale = scale
                    setIsZooming(false)
                    endDrag()
                    triggerNestedScroll = false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag is sprung back only if it was actually dragging.
                if (isDragging && springBack(scrollX, scrollY, scrollXRange, scrollYRange)) {
                    postInvalidateOnAnimation()
                }
                mActivePointerId = INVALID_POINTER
                mLastScale = scale
                setIsZooming(false)
                endDrag()
                triggerNestedScroll = false
            }
            // The new finger becomes the active pointer and the baseline moves to it, so the next
            // move does not jump by the distance between the two fingers.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.actionIndex
                mLastMotionY = event.getY(index).toInt()
                mLastMotionX = event.getX(index).toInt()
                mActivePointerId = event.getPointerId(index)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(event)
                // The baseline is read again from whichever pointer is active after
                // onSecondaryPointerUp.
                mLastMotionX =
                    event.getX(event.findPointerIndex(mActivePointerId)).toInt()
                mLastMotionY =
                    event.getY(event.findPointerIndex(mActivePointerId)).toInt()
            }
        }
        // Only the offset copy feeds the velocity tracker; it is recycled here, and WebView still
        // gets the raw event for its own taps and zoom.
        mVelocityTracker?.addMovement(vtev)
        vtev.recycle()
        return super.onTouchEvent(event)
    }

    /**
     * The lifting pointer's index is taken from the action bits. If it was the active pointer, the
     * other of the first two pointers takes over, and the tracker is cleared so samples from
     * different fingers are not mixed.
     */
    private fun onSecondaryPointerUp(ev: MotionEvent) {
        val pointerIndex =
            ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            mLastMotionY = ev.getY(newPointerIndex).toInt()
            mActivePointerId = ev.getPointerId(newPointerIndex)
            mVelocityTracker?.clear()
        }
    }

    /**
     * Fling the scroll view
     *
     * @param velocityY The initial velocity in the Y direction. Positive
     * numbers mean that the finger/cursor is moving down the screen,
     * which means we want to scroll towards the top.
     */
    private fun fling(velocityX: Int, velocityY: Int) {
        val width = width
        val height = height
        mScroller?.fling(
            scrollX,
            scrollY,  // start
            velocityX,
            velocityY,  // velocities
            Int.MIN_VALUE,
            Int.MAX_VALUE,
            Int.MIN_VALUE,
            Int.MAX_VALUE,  // y
            width / 2,
            height / 2 // overscroll
        )
        runAnimatedScroll()
    }

    /**
     * Starts the non-touch nested scroll and records the current scroll as the scroller's previous
     * position; postInvalidateOnAnimation then triggers the first computeScroll.
     */
    private fun runAnimatedScroll() {
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        mLastScrollerX = scrollX
        mLastScrollerY = scrollY
        postInvalidateOnAnimation()
    }

    /**
     * Ends the non-touch nested scroll together with the animation, so the parent is not left
     * waiting for fling steps.
     */
    private fun abortAnimatedScroll() {
        mScroller?.abortAnimation()
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
    }

    /**
     * Ends the touch nested scroll and releases the tracker; the next gesture obtains a new one.
     */
    private fun endDrag() {
        isDragging = false
        recycleVelocityTracker()
        stopNestedScroll()
    }

    /**
     * Updates the zooming state; nested scrolling is disabled while zooming.
     */
    private fun setIsZooming(isZooming: Boolean) {
        // Returning when nothing changed keeps the helper from being toggled on every move event.
        if (this.isZooming == isZooming) {
            return
        }
        this.isZooming = isZooming
        setNestedScrollingEnabled(!isZooming)
    }

    /**
     * Scrolls and/or overscrolls the view.
     */
    private fun overScrollByCompat(
        dx: Int,
        dy: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
    ): Boolean {
        // Clamps a scroll to the range plus any allowed overscroll and applies it through
        // onOverScrolled. Example with OVER_SCROLL_NEVER: scrollX 5 and dx -20 give -15, which is
        // clamped to left 0 and sets clampedX.
        val overScrollMode = this.overScrollMode
        val canScrollHorizontal: Boolean = computeHorizontalScrollRange() > computeHorizontalScrollExtent()
        val canScrollVertical: Boolean = computeVerticalScrollRange() > computeVerticalScrollExtent()
        val overScrollHorizontal: Boolean = overScrollMode == OVER_SCROLL_ALWAYS || overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && canScrollHorizontal
        val overScrollVertical = overScrollMode == OVER_SCROLL_ALWAYS || overScrollMode == OVER_SCROLL_IF_CONTENT_SCROLLS && canScrollVertical
        var newScrollX = scrollX + dx
        val maxX = if (!overScrollHorizontal) 0 else maxOverScrollX
        var newScrollY = scrollY + dy
        val maxY = if (!overScrollVertical) 0 else maxOverScrollY

        // Clamp values if at the limits
        val left = -maxX
        val right = maxX + scrollRangeX
        val top = -maxY
        val bottom = maxY + scrollRangeY

        var clampedX = false
        if (newScrollX > right) {
            newScrollX = right
            clampedX = true
        } else if (newScrollX < left) {
            newScrollX = left
            clampedX = true
        }

        var clampedY = false
        if (newScrollY > bottom) {
            newScrollY = bottom
            clampedY = true
        } else if (newScrollY < top) {
            newScrollY = top
            clampedY = true
        }

        // A vertical clamp without a non-touch nested parent starts a spring-back toward the
        // scroll range.
        if (clampedY && !hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)) {
            // Smooth off the overscroll
            springBack(newScrollX, newScrollY, scrollXRange, scrollYRange)
        }

        this.onOverScrolled(newScrollX, newScrollY, clampedX, clampedY)

        // Callers use a true result to tell that the scroll hit a limit.
        return clampedX || clampedY
    }

    /**
     * Animates back only when the start lies outside 0 through maxX or 0 through maxY; a true
     * result means an animation began and frames must be requested.
     */
    private fun springBack(startX: Int, startY: Int, maxX: Int, maxY: Int): Boolean {
        return mScroller?.springBack(startX, startY, 0, maxX, 0, maxY)!!
    }

    /**
     * The full content range, used as the upper limit for the scroll position.
     */
    private val scrollXRange: Int
        get() = computeHorizontalScrollRange()

    val scrollYRange: Int
        get() = computeVerticalScrollRange()

    /**
     * The overloads without a type default to TYPE_TOUCH and delegate to the typed versions, which
     * forward to mChildHelper.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return mChildHelper.isNestedScrollingEnabled()
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return mChildHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        mChildHelper.stopNestedScroll(type)
    }

    override fun hasNestedScrollingParent(): Boolean {
        return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return mChildHelper.hasNestedScrollingParent(type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            ViewCompat.TYPE_TOUCH
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mChildHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    /**
     * This overload, with a consumed array, is the one the drag and fling loops use to learn how
     * much of the leftover the parent took.
     */
    public override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        mChildHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Lets the parent take the whole fling before this view runs its own.
     */
    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    /**
     * WebView's own scroll path. This view applies the scroll itself during a fling or a touch
     * scroll, swallows it while dragging, and suppresses pushes past the vertical edges.
     */
    override fun overScrollBy(
        deltaX: Int, deltaY: Int,
        scrollX: Int, scrollY: Int,
        scrollRangeX: Int, scrollRangeY: Int,
        maxOverScrollX: Int, maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        /*
         * When neither dragging nor zooming, apply the scroll ourselves while a fling
         * animation runs or for touch-driven scrolls.
         */
        if (!isDragging && !isZooming && (!mScroller!!.isFinished || isTouchEvent)) {
            overScrollByCompat(
                deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY
            )
        }
        /*
         * Consume the scroll while dragging so that WebView does not scroll itself.
         */
        if (isDragging && !isZooming) {
            return true
        }
        // When the page cannot scroll sideways and is at the top pushing up or at the bottom
        // pushing down, the scroll is swallowed. Example: scrollY 0 and deltaY -15 return true.
        if (!isZooming) {
            val isFindAutoScroll = isFindAutoScroll()
            if (!isFindAutoScroll && scrollRangeX == 0
                && (scrollY == 0 && deltaY < 0 || scrollY == scrollRangeY && deltaY > 0)
            ) {
                return true
            }
        }
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, maxOverScrollY, isTouchEvent
        )
    }

    /**
     * Subclasses override this to let WebView scroll past the edges; the default false keeps the
     * edge suppression in overScrollBy.
     */
    open fun isFindAutoScroll(): Boolean {
        return false
    }

    fun isZooming(): Boolean {
        return isZooming
    }

    /**
     * Sets the flag directly; unlike setIsZooming, it leaves nested scrolling enabled or disabled
     * as it was.
     */
    fun setZooming(zooming: Boolean) {
        isZooming = zooming
    }

    /**
     * Always reports the vertical axis; the axis tests in onInterceptTouchEvent read this value.
     */
    override fun getNestedScrollAxes(): Int {
        return ViewCompat.SCROLL_AXIS_VERTICAL
    }

    companion object {
        /**
         * Marks the state in which no pointer is being tracked; it is set on UP and CANCEL.
         */
        private const val INVALID_POINTER = -1
    }
}
