/*
 * Wraps a nested scroll view so that a single listener receives every vertical scroll delta and a
 * simple Dragging, Settling or Idle state. A touch move reports Dragging; lifting the finger after
 * a move reports Settling and starts a delayed idle check that each later nonzero scroll restarts,
 * so Idle arrives only after scrolling has paused 200 ms with no finger down. Offsets are
 * forwarded only once the view has been laid out, and a state request made earlier is replayed
 * from onLayout.
 */
package cz.obrirel.emailclient.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import cz.obrirel.emailclient.app.IViewScrollListener
import cz.obrirel.emailclient.app.ScrollState
import kotlin.math.abs

class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {

    private var scrollingRunnable: Runnable? = null
    private var isScrolling = false
    private var isTouching = false
    private var isLayoutLaidOut = false
    private var scrollStateRequested = false

    var scrollListener: IViewScrollListener? = null

    /**
     * Cancels any pending check before posting, so each call pushes Idle back by another 200 ms;
     * during a fling, frame-by-frame scroll changes keep it from firing until motion stops.
     */
    private fun runIdleCheckerRunnable() {
        scrollingRunnable?.let { removeCallbacks(it) }

        scrollingRunnable = Runnable {
            // notify Idle state only when scrolling has ended without the user touching the view
            if (isScrolling && !isTouching) scrollListener?.onScrollStateChanged(ScrollState.Idle)

            isScrolling = false
            scrollingRunnable = null
        }

        postDelayed(scrollingRunnable, 200)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        isLayoutLaidOut = true

        if (scrollStateRequested) {
            scrollStateRequested = false
            propagateScrollState()
        }
    }

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        if (isLayoutLaidOut) {
            // For example, oldY 100 and y 130 give 30. Only nonzero deltas restart the idle check,
            // but the listener also receives zero deltas.
            val diffDescrollY = y - oldY
            if (abs(diffDescrollY) > 0) {
                runIdleCheckerRunnable()
            }
            scrollListener?.onScrolled(diffDescrollY, scrollY)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                isTouching = true
                isScrolling = true

                scrollListener?.onScrollStateChanged(ScrollState.Dragging)
                return super.onTouchEvent(ev)
            }
            // A tap without ACTION_MOVE leaves isTouching false, so nothing is reported. If the
            // idle check ran while the finger was held still, it cleared isScrolling without
            // emitting, so Idle is reported here instead.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isTouching) {
                    if (!isScrolling) {
                        scrollListener?.onScrollStateChanged(ScrollState.Idle)
                    } else {
                        scrollListener?.onScrollStateChanged(ScrollState.Settling)
                        runIdleCheckerRunnable()
                    }
                }

                isTouching = false
                return super.onTouchEvent(ev)
            }
            else -> {
                return super.onTouchEvent(ev)
            }
        }
    }

    /**
     * Reports the current offset with a zero delta so the listener can sync without a scroll
     * having happened.
     */
    fun propagateScrollState() {
        if (isLayoutLaidOut) {
            scrollListener?.onScrolled(0, scrollY)
        } else {
            scrollStateRequested = true
        }
    }
}
