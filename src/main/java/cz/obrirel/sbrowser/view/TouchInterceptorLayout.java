/*
 * A FrameLayout whose choice to intercept touch events is handed to a listener that can be swapped
 * at run time. With no listener set, the layout never intercepts, and events reach its children as
 * usual. When the listener returns true, the standard ViewGroup handling sends the rest of the
 * gesture to this layout and cancels it for the child.
 */
package cz.obrirel.sbrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptorLayout extends FrameLayout {

    public interface InterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent event);
    }

    private InterceptTouchEventListener listener = null;

    public TouchInterceptorLayout(Context context) {
        super(context);
    }

    public TouchInterceptorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasInterceptTouchEventListener() {
        return listener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener != null) {
            return listener.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setInterceptTouchEventListener(InterceptTouchEventListener listener) {
        // Passing null restores the default behaviour of never intercepting.
        this.listener = listener;
    }
}
