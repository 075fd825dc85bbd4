/*
 * Turns single-finger touch gestures into toolbar show and hide calls on the hiding processor, and
 * never consumes any event. A down event records the start position, raw Y and time, then signals
 * scroll start. Each move reports the vertical change since the last batched sample. An up event
 * treats a short, small gesture as a tap that shows the bars; otherwise the direction of the last
 * raw Y step decides whether to hide or show them. The gesture fields carry state across calls, so
 * a move or up relies on an earlier down.
 */
package cz.obrirel.sbrowser.actionbar.hiding;

import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.view.TouchInterceptorLayout;

import java.util.Calendar;


/**
 * Intercepts touch events of the layout and uses them to determine
 * visibility of the toolbars
 */
class HidingTouchInterceptor implements TouchInterceptorLayout.InterceptTouchEventListener {

    /**
     * Maximum time for a click gesture
     */
    private static final long CLICK_TIME_THRESHOLD = ViewConfiguration.getTapTimeout();


    private final TouchInterceptorLayout layout;

    @NonNull private final HidingProcessor hidingProcessor;

    /**
     * Scaled touch slop in pixels; a gesture whose start-to-end offset stays within it on both
     * axes can count as a tap.
     */
    private final int touchThreshold;

    private int touchDownX = -1;
    private int touchDownY = -1;
    /**
     * Raw Y of the previous event and the change since it; diffRawY is positive when the finger
     * last moved up.
     */
    private float currentRawY = -1;
    private float diffRawY = -1;
    private long touchDownTime = -1;


    public HidingTouchInterceptor(TouchInterceptorLayout layout, HidingProcessor hidingProcessor) {
        this.layout = layout;
        this.hidingProcessor = hidingProcessor;
        touchThreshold = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();

        // Registering here makes interception active as soon as the object is built.
        layout.setInterceptTouchEventListener(this);
    }

    private float getX(MotionEvent ev, boolean raw) {
        if (!raw) {
            return ev.getX(0);
        }

        // From Android Q the indexed overload is used; older versions use the single-pointer form,
        // which matches because multi-finger events are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ev.getRawX(0);
        } else {
            return ev.getRawX();
        }
    }

    private float getY(MotionEvent ev, boolean raw) {
        if (!raw) {
            return ev.getY(0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ev.getRawY(0);
        } else {
            return ev.getRawY();
        }
    }


    public boolean isEnabled() {
        return layout.hasInterceptTouchEventListener();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger gestures are ignored entirely and left to the underlying views.
        if (ev.getPointerCount() > 1) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) getX(ev, false);
            touchDownY = (int) getY(ev, false);
            currentRawY = getY(ev, true);
            diffRawY = 0;
            touchDownTime = Calendar.getInstance().getTimeInMillis();

            hidingProcessor.onScrollStart();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float currentY = getY(ev, false);
            float currentX = getY(ev, true);
            // For example, a previous raw Y of 500 and a current one of 480 give diffRawY 20, an
            // upward move.
            diffRawY = currentRawY - currentX;
            currentRawY = currentX;
            float dy;
            if (ev.getHistorySize() > 0) {
                // Last batched sample minus the current Y, e.g. 300 - 290 = 10 for an upward move;
                // with no history the delta is 0.
                dy = ev.getHistoricalY(0, ev.getHistorySize() - 1) - currentY;
            } else {
                dy = 0;
            }

            hidingProcessor.onScroll(dy);

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            int touchUpX = (int) getX(ev, false);
            int touchUpY = (int) getY(ev, false);

            long touchUpTime = Calendar.getInstance().getTimeInMillis();

            int dx = Math.abs(touchDownX - touchUpX);
            int dy = Math.abs(touchDownY - touchUpY);
            long time = touchUpTime - touchDownTime;

            // click gesture shows toolbars
            if (dx <= touchThreshold && dy <= touchThreshold && time <= CLICK_TIME_THRESHOLD) {
                hidingProcessor.showBars();

                // leave the click event to the underlying views
                return false;
            }

            // A drag ending on an upward step hides the bars; a downward or zero step shows them.
            if (diffRawY > 0) {
                hidingProcessor.hideBars();
            } else {
                hidingProcessor.showBars();
            }
        }

        // Do not intercept the event by default
        return false;
    }


    /**
     * Disabling clears the layout's listener, so isEnabled then reports false.
     */
    public void setEnabled(boolean b) {
        if (b) {
            layout.setInterceptTouchEventListener(this);
        } else {
            layout.setInterceptTouchEventListener(null);
        }
    }

}
