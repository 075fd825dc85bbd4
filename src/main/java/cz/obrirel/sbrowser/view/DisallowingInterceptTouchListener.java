/*
 * A touch listener that asks the parent views not to steal a gesture while the touched view is
 * being pressed, and lets them intercept again when the finger lifts.
 */
package cz.obrirel.sbrowser.view;

import android.view.MotionEvent;
import android.view.View;

public class DisallowingInterceptTouchListener implements View.OnTouchListener {
    public static final String TAG = DisallowingInterceptTouchListener.class.getName();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The request is true for every action except ACTION_UP and false for ACTION_UP.
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // runs.
        return false;
    }
}
