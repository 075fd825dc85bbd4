/*
 * Sets up a WebView for the homepage. It turns on cookies, JavaScript, DOM storage, databases and
 * geolocation, and turns off file and content access, zoom and multiple windows. Cache, database
 * and geolocation data go into app-private directories. The font size comes from the saved
 * configuration, and the user agent is set through BrowserSettings. View-level options for scroll
 * bars, focus, over-scroll and scale are applied last.
 */
package cz.obrirel.sbrowser.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.persistance.PersistentConfig;

public class HhpBrowserSettings {

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void init(WebView webView) {
		// Cookie acceptance is set on the process-wide CookieManager singleton, so it affects
		// every WebView, not only this one.
		CookieManager.getInstance().setAcceptCookie(true);
		WebSettings settings = webView.getSettings();
		Context context = webView.getContext();
		PersistentConfig config = PersistentConfig.getInstance(context);
		settings.setNeedInitialFocus(true);
		settings.setSupportMultipleWindows(false);
		settings.setEnableSmoothTransition(false);
		settings.setAllowContentAccess(false);
		settings.setDisplayZoomControls(false);
		settings.setAllowFileAccess(false);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(Long.MAX_VALUE);
		// Context.getDir creates the named private directory if it does not exist yet, so each
		// storage path is valid before the WebView uses it.
		settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
		settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		settings.setGeolocationEnabled(true);
		// Only the JavaScript switch is guarded. If it throws a NullPointerException, the
		// exception is swallowed and every later setting is still applied, though JavaScript may
		// then stay off.
		try {
			// this call may throw an NPE on some WebView implementations
			settings.setJavaScriptEnabled(true);
		} catch (NullPointerException npe) {
			// ignored
		}
		settings.setLightTouchEnabled(false);
		settings.setDefaultTextEncodingName("ISO-8859-1");
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		settings.setDefaultFontSize(16);
		settings.setDefaultFixedFontSize(16);
		settings.setMinimumFontSize(8);
		settings.setMinimumLogicalFontSize(8);
		settings.setPluginState(WebSettings.PluginState.OFF);
		// This runs after the fixed default font sizes above, so any size setting it changes
		// overrides those defaults for the saved font size type.
		BrowserSettings.setFontSize(settings, config.getFontSizeType());
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		BrowserSettings.setUserAgent(webView.getContext(), settings, false);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setFocusable(true);
		webView.setDrawingCacheEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A scale of 0 is the WebView default and lets the WebView pick the initial scale itself.
		webView.setInitialScale(0);
		webView.setLongClickable(true);
	}

}
