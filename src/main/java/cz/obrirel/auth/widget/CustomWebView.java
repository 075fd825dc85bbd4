/*
 * WebView that passes scroll changes to one optional listener. The constructors only forward to
 * WebView.
 */
package cz.obrirel.auth.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class CustomWebView extends WebView {

    /**
     * Holds one listener at a time; setting a new one replaces the old one, and null turns the
     * callbacks off.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangeListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        // WebView updates its own scroll state first. The listener gets no coordinates and must
        // read getScrollX and getScrollY itself.
        super.onScrollChanged(scrollX, scrollY, oldX, oldY);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChanged();
        }
    }

    public void setScrollChangeListener(ViewTreeObserver.OnScrollChangedListener listener) {
        mScrollChangeListener = listener;
    }
}
