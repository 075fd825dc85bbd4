/*
 * A WebView that reports scroll deltas, and reaching the bottom of the page, to registered
 * listeners. It also coordinates with the nearest PanelSwipeToRefresh ancestor. On every touch
 * down it blocks pull-to-refresh. After an overscroll it re-enables pull-to-refresh only when the
 * page sits at its top. A tap, meaning a down followed by an up with no move, marks the next
 * scroll change so it does not update lastScrollY. Exceptions from pausing and resuming are logged
 * instead of thrown, and the scroll position is kept across resizes.
 */
package cz.obrirel.sbrowser.browser;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.widget.ZoomButtonsController;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserKrastyWebView extends NestedScrollingWebView {

    private List<OnScrollListener> scrollListenerList;
    private final ZoomButtonsController zoomControll = null;
    /**
     * Set when a touch ends right after a down. The next onScrollChanged clears it instead of
     * recording scrollY.
     */
    private boolean isClickEvent = false;
    /**
     * scrollY from the last scroll not caused by a tap. Overscroll only updates the refresh layout
     * when this is 0.
     */
    private int lastScrollY = 0;
    /**
     * -1 means no gesture is in progress.
     */
    private int lastAction = -1;

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return super.restoreState(inState);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return super.saveState(outState);
    }

    public BrowserKrastyWebView(Context context) {
        super(context);
        init();
    }

    /**
     * Recurses up the parent chain and returns the nearest PanelSwipeToRefresh, or null once the
     * root is passed.
     */
    private PanelSwipeToRefresh findSwipeToRefreshLayout(ViewParent viewParent) {
        if (viewParent == null) {
            return null;
        }
        if (viewParent instanceof PanelSwipeToRefresh) {
            return (PanelSwipeToRefresh) viewParent;
        } else {
            PanelSwipeToRefresh panelSwipeToRefresh = findSwipeToRefreshLayout(viewParent.getParent());
            if (panelSwipeToRefresh != null) {
                return panelSwipeToRefresh;
            }
        }
        return null;
    }

    public BrowserKrastyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrowserKrastyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Every constructor calls init, so the list exists before any listener can be added.
        scrollListenerList = new ArrayList<>();
        // Make size of WebView match size of display.
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        int screenHeight = ViewUtils.getScreenHeight(getContext());
        int widthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY);
        // The view is laid out at 0,0 with that exact size, before it is attached.
        measure(widthSpec, heightSpec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void addOnScrollListener(OnScrollListener onScrollListener) {
        scrollListenerList.add(onScrollListener);
    }

    public void clearOnScrollListeners() {
        scrollListenerList.clear();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // This runs on every overscroll callback while no content remains below, so listeners can
        // get onBottomReached many times.
        if (!canScrollVertically(1)) {
            for (OnScrollListener onScrollListener : scrollListenerList) {
                onScrollListener.onBottomReached();
            }
        }

        // Tell the refresh layout whether the page sits at its top.
        if ((clampedX || clampedY) && lastScrollY == 0) {
            boolean canScrollUp = canScrollVertically(-1);
            boolean notScrollable = !canScrollUp && !canScrollVertically(1);
            // atTop works out to "cannot scroll up but can scroll down". A page that fits the
            // screen therefore has atTop false and keeps pull-to-refresh blocked.
            boolean atTop = !canScrollVertically(-1) && !notScrollable;
            PanelSwipeToRefresh panelSwipeToRefresh = findSwipeToRefreshLayout(getParent());
            if (panelSwipeToRefresh != null) {
                panelSwipeToRefresh.setCanScrollUp(!atTop);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            // Failures while pausing are logged as non-fatal, not thrown.
            super.onPause();
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (!isClickEvent) {
            lastScrollY = scrollY;
        } else {
            isClickEvent = false;
        }
        for (OnScrollListener onScrollListener : scrollListenerList) {
            // Deltas are new minus old. Scrolling from 300 to 250 gives dy = -50.
            onScrollListener.onScroll(scrollX, scrollY, scrollX - oldScrollX, scrollY - oldScrollY);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // Keep the scroll position across size changes.
        final int scrollX = getScrollX();
        final int scrollY = getScrollY();
        super.onSizeChanged(w, h, ow, oh);
        scrollTo(scrollX, scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result from super is ignored and true is always returned, so this view consumes
        // every touch event.
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PanelSwipeToRefresh panelSwipeToRefresh = findSwipeToRefreshLayout(getParent());
                if (panelSwipeToRefresh != null) {
                    // Pull-to-refresh stays off from the start of each gesture until an overscroll
                    // at the top turns it back on.
                    panelSwipeToRefresh.setCanScrollUp(true);
                }
                lastAction = MotionEvent.ACTION_DOWN;
                isClickEvent = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap is an up or cancel that comes straight after a down, with no move between.
                isClickEvent = lastAction == MotionEvent.ACTION_DOWN;
                lastAction = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                lastAction = MotionEvent.ACTION_MOVE;
                break;
        }

        if (zoomControll != null && BrowserSettings.supportsMultiTouch(getContext())) {
            zoomControll.setVisible(false);
        }

        return true;
    }

    public boolean removeOnScrollListener(OnScrollListener onScrollListener) {
        // Returns false if the listener was not registered.
        return scrollListenerList.remove(onScrollListener);
    }

}
