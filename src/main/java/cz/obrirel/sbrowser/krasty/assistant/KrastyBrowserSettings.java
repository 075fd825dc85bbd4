/*
 * Configures a WebView for the Krasty assistant in a single static call. It accepts cookies and
 * turns on JavaScript, DOM storage, the database and geolocation. It turns off file and content
 * access, zoom and multiple windows. Font size and user agent come from the shared BrowserSettings
 * helpers, and the font size uses the value stored in PersistentConfig.
 */
package cz.obrirel.sbrowser.krasty.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

/**
 * Browser settings for Krasty Assistant.
 */
public class KrastyBrowserSettings {

    /**
     * Init WebView settings.
     *
     * @param webView the WebView to configure
     */
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    public static void init(WebView webView) {
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();

        Context ctx = webView.getContext();
        PersistentConfig persistentConfig = PersistentConfig.getInstance(ctx);

        webSettings.setNeedInitialFocus(true);

        webSettings.setSupportMultipleWindows(false);

        webSettings.setEnableSmoothTransition(false);

        // Content provider access
        webSettings.setAllowContentAccess(false);

        webSettings.setDisplayZoomControls(false);

        // File access
        webSettings.setAllowFileAccess(false);

        // Local database
        webSettings.setDatabaseEnabled(true);

        // DOMStorage
        webSettings.setDomStorageEnabled(true);

        // The database and geolocation paths are app-private directories that Context.getDir
        // creates or returns, so this storage stays inside the app's own data folder.
        webSettings.setDatabasePath(ctx.getDir("databases", Context.MODE_PRIVATE).getPath());

        // Geolocation database
        webSettings.setGeolocationDatabasePath(ctx.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);

        // Allow JavaScript
        try {
            webSettings.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {}

        // Disable touch event coalescing
        webSettings.setLightTouchEnabled(false);

        // Text encoding
        webSettings.setDefaultTextEncodingName("ISO-8859-1");

        // Zoom settings
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // The defaults are 16 and the minimums 8. BrowserSettings.setFontSize runs after these
        // values, so any size it sets takes precedence.
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(16);

        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);

        // Plugins
        webSettings.setPluginState(WebSettings.PluginState.OFF);

        // Set font size
        BrowserSettings.setFontSize(webSettings, persistentConfig.getFontSizeType());

        // Display
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with setSupportMultipleWindows(false) above, this stops scripts from opening
        // new windows on their own.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);

        // scroll
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        // Overview mode is on but the wide viewport is off, so pages are laid out to the WebView's
        // own width rather than to a desktop-width viewport.
        webSettings.setUseWideViewPort(false);

        // user-agent
        BrowserSettings.setUserAgent(webView.getContext(), webSettings, false);

        // Scrollbars
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Focus
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);

        // Overscroll
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A scale of 0 leaves the initial scale to the WebView's default behaviour, which with
        // overview mode fits the content to the width.
        webView.setInitialScale(0);
    }
}
