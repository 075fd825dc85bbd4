/*
 * Holds three untyped references and an int selector, and when a value arrives it casts them to
 * the types its branch needs and forwards them, with the value cast to String, to a static
 * handler.
 */
package unnamed;

import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cz.obrirel.sbrowser.browser.WebViewLongClickHandler;
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler;
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler$showSslError$sslErrorActionListener$1;
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView;

/**
 * A value callback that hands a received string value to the SSL error handler or the long-click handler, chosen by type.
 */
public final class BrowserValueCallback implements ValueCallback {

    /**
     * Selects the branch in onReceiveValue and decides which types target, source and data must
     * have.
     */
    public final int type;
    public final Object target;
    public final ViewGroup source;
    public final Object data;

    public BrowserValueCallback(Object target, ViewGroup source, Object data, int type) {
        this.type = type;
        this.target = target;
        this.source = source;
        this.data = data;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Only 0 takes the SSL path; every other type value takes the long-click path, so the
        // constructor arguments must match the casts of that branch or a ClassCastException is
        // thrown here, as it is for a non-String value.
        switch (this.type) {
            case 0: {
                BrowserErrorHandler$showSslError$sslErrorActionListener$1.runProceedScript((SslErrorHandler) this.target, (WebView) this.source, (BrowserErrorHandler) this.data, (String) value);
                return;
            }
            default: {
                BrowserView.onLongClickElementChecked((WebViewLongClickHandler) this.target, (BrowserView) this.source, (WebViewLongClickHandler.LongClickElement) this.data, (String) value);
                return;
            }
        }
    }
}
