/*
 * Lets a WebView share vertical touch drags with an enclosing nested-scrolling parent, before and
 * after scrolling its own page. The NestedScrollingChild methods forward to a
 * NestedScrollingChildHelper created in init, always with the touch input type. onTouchEvent
 * drives them: DOWN starts a vertical nested scroll. Each MOVE offers the drag to the parent
 * first, scrolls, then reports what is left. UP, CANCEL or a pointer change stops it. mLastMotionY
 * and mNestedYOffset carry finger position and total window shift between events of one gesture.
 */
package cz.obrirel.sbrowser.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedScrollingWebView extends WebView implements NestedScrollingChild {

    public static final String TAG = NestedScrollingWebView.class.getSimpleName();

    /**
     * Finger Y of the previous event in raw view coordinates, corrected by any shift the parent
     * made so the next delta excludes it.
     */
    private int mLastMotionY;
    /**
     * Sum of Y distances the parent moved this view since the last DOWN, added to every later
     * event so WebView sees steady coordinates.
     */
    private int mNestedYOffset;

    /**
     * Output arrays reused on every MOVE; index 1 holds the vertical value filled in by the
     * helper.
     */
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];

    private NestedScrollingChildHelper mChildHelper;

    public boolean isZooming = false;

    public NestedScrollingWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedScrollingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isFindAutoScroll() {
        return false;
    }

    private void init() {
        // The helper is created before enabling because setNestedScrollingEnabled forwards to it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The 0 passed as type is the touch input type; non-touch nested scrolling is not used
        // here.
        return mChildHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent(0);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow, 0);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow,
                0);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // A copy, so the parent's shifts during MOVE can be applied to what WebView receives.
        MotionEvent vtev = MotionEvent.obtain(event);

        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0;
        }
        int y = (int) event.getY();
        // y is read before this shift, so mLastMotionY stays in raw view coordinates while the
        // event and its copy passed on are in the shifted frame.
        event.offsetLocation(0, mNestedYOffset);
        vtev.offsetLocation(0, mNestedYOffset);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                startNestedScroll(ViewGroup.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved up and content should scroll down: last
                // 500, y 470 gives 30, and if the parent consumes 20 in pre-scroll, 10 remains for
                // the page.
                int deltaY = mLastMotionY - y;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1];
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                mLastMotionY = y - mScrollOffset[1];
                int oldY = getScrollY();
                // Scroll is clamped at the top, so drag past zero becomes unconsumed distance:
                // oldY 0, deltaY -40 gives newScrollY 0, dyConsumed 0, dyUnconsumed -40 handed to
                // the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                    // If the parent moved the view while taking the rest, the last Y and the event
                    // shift by the same amount so that move is not counted again.
                    mLastMotionY -= mScrollOffset[1];
                    vtev.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                // WebView still gets the shifted copy and performs its own scroll and gestures.
                returnValue = super.onTouchEvent(vtev);
                vtev.recycle();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A second finger also ends the nested scroll; later MOVE events then reach no
                // parent until the next DOWN.
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            // Any other action is neither passed to WebView nor consumed.
            default:
                break;
        }
        return returnValue;
    }


}
