/*
 * Search field for the widget overlay that reports a Back release during IME pre-processing to an
 * IKeyboardHidden listener. All other key events pass through to BrowserEditText unchanged.
 */
package cz.obrirel.sbrowser.widgets.support.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import cz.obrirel.sbrowser.view.BrowserEditText;

public class SearchWidgetActivityEditText extends BrowserEditText {
    /**
     * Holds one listener; each call to setOnKeyboardHiddenListener replaces the previous one.
     */
    IKeyboardHidden listener;

    public SearchWidgetActivityEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs);
    }

    public SearchWidgetActivityEditText(Context context) {
        super(context);
    }

    public SearchWidgetActivityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardHiddenListener(IKeyboardHidden listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true for the Back release marks the event as consumed, so the IME does not act
        // on it itself.
        boolean result = true;

        // Only the release triggers the listener; the Back press (ACTION_DOWN) still goes to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    listener.onKeyboardHidden();
                    break;
                default:
                    result = super.onKeyPreIme(keyCode, event);
                    break;
            }
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }

        return result;
    }
}
