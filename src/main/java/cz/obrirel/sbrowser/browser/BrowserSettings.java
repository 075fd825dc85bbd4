/*
 * Builds the user agent string and the client-hint brand metadata for the app's WebViews, and
 * applies the general WebView settings. init configures a new WebView from PersistentConfig and
 * ends with setUserAgent. setUserAgent clears the string, derives a new one through getUserAgent,
 * adjustUserAgentIfCustom and createUserAgent or getWebViewUserAgent, applies it, then updates the
 * metadata. Each of these reads the selected user agent type from PersistentConfig again, so a
 * changed type takes effect the next time setUserAgent runs. getChromeVersion and
 * isDeprecatedChromium work on the stored user agent, not on a live WebView.
 */
package cz.obrirel.sbrowser.browser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.helpers.ThemeHelper;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.UserAgentType;
import cz.obrirel.sbrowser.passkey.proxy.WebAuthnMode;
import cz.obrirel.sbrowser.passkey.proxy.WebAuthnProxy;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.webkit.UserAgentMetadata;
import androidx.webkit.UserAgentMetadata.BrandVersion;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

public class BrowserSettings {

    private static final BrandVersion SZN_BRAND_VERSION;

    static {
        String brandString = "ExampleBrowser";
        // The app's version is both the major and the full version; the builder refuses a blank
        // part, so a blank app version makes class initialisation throw and every later use of
        // BrowserSettings fails, not just metadata. This entry is appended to the WebView brand
        // list in setUserAgent when it is not already present.
        SZN_BRAND_VERSION = new BrandVersion.Builder()
                .setBrand(brandString)
                .setMajorVersion(Utils.getApplicationVersion())
                .setFullVersion(Utils.getApplicationVersion())
                .build();
    }

    /**
     * Null passes through, so a failed createUserAgent gives a null email user agent.
     */
    private static String addEmailUserAgentSufix(String userAgent) {

        if (userAgent == null) {
            return null;
        }

        return userAgent += " ExampleMail/" + Utils.getEmailModuleVersion();
    }

    /**
     * Null passes through; otherwise the app token and version are appended, with the letter "a"
     * after the version.
     */
    private static String addSeznamUserAgentSufix(String userAgent) {

        if (userAgent == null) {
            return null;
        }
        return userAgent += " ExampleBrowser/" + Utils.getApplicationVersion()+"a";

    }

    /**
     * Reached only from the non-desktop branch of createUserAgent, on tablet devices.
     */
    private static String addTabletSufix(String userAgent) {
        return userAgent + " Tablet";
    }

    /**
     * Returns the user agent string for the user agent type selected in settings.
     *
     * @param context Context
     * @return user agent string
     */
    private static String adjustUserAgentIfCustom(Context context, WebSettings webSettings, boolean desktopVersion) {

        UserAgentType type = getUserAgentType(context);
        if (type == UserAgentType.WEBVIEW) {
            return WebSettings.getDefaultUserAgent(context);
        } else if (type == UserAgentType.CHROME) {
            // The WebView default user agent without the wv marker or Version tokens;
            // getWebViewUserAgent leaves a trailing space.
            return getWebViewUserAgent(WebSettings.getDefaultUserAgent(context));
        } else if (type == UserAgentType.SBROWSER_DEFAULT) {
            // Only this branch reads webSettings. setUserAgent resets the string to null
            // beforehand, so the value read there is the WebView default and not a previously
            // applied agent.
            return createUserAgent(context, webSettings, desktopVersion);
        } else if (type == UserAgentType.EMAIL) {
            // Ignores both webSettings and desktopVersion: it always uses the application context
            // and the mobile form.
            return createEmailUserAgent(Application.getAppContext(), false);
        } else {
            return "";
        }
    }

    private static String createDesktopUserAgent(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        // Example: "Mozilla/5.0 (Linux; Android 13; K) AppleWebKit/537.36 (KHTML, like Gecko)
        // Chrome/120.0 Mobile Safari/537.36". The first regex removes " Mobile Safari/537.36",
        // because the optional group takes the space and the following token. The second replaces
        // only the first parenthesised group, giving "(X11; Linux x86_64)" while "(KHTML, like
        // Gecko)" stays.
        return userAgent
                .replaceFirst("\\s[mM]obile([^a-zA-Z0-9\\w]\\S*)?", "")
                .replaceFirst("\\([^\\)]*\\)", "(X11; Linux x86_64)");
    }

    public static String createEmailUserAgent(Context context, boolean desktopVersion) {
        return addEmailUserAgentSufix(createUserAgent(context, null, desktopVersion));
    }

    public static String createUserAgent(Context context, WebSettings webSettings, boolean desktopVersion) {
        String oldUserAgent;
        // Any exception while reading either source gives null, which the suffix helpers pass
        // through unchanged.
        try {
            if (webSettings == null) {
                oldUserAgent = WebSettings.getDefaultUserAgent(context);
            } else {
                oldUserAgent = webSettings.getUserAgentString();
            }
        } catch (Exception e) {
            return null;
        }

        UserAgentType type = getUserAgentType(context);

        // Only SBROWSER_DEFAULT rewrites the agent. Every other type returns it as read, so with
        // the EMAIL type createEmailUserAgent yields the plain default plus the email suffix.
        if (type == UserAgentType.SBROWSER_DEFAULT) {
            String newUserAgent;
            if (desktopVersion) {
                newUserAgent = createDesktopUserAgent(oldUserAgent);
            } else {
                newUserAgent = removeWebViewfromUserAgent(oldUserAgent);
                // Tablet order: wv removed, then " Tablet", then the app token, e.g. "...
                // Safari/537.36 Tablet ExampleBrowser/<version>a".
                if (ViewUtils.isDeviceTablet(context) && !desktopVersion) {
                    newUserAgent = addTabletSufix(newUserAgent);
                }
            }

            return addSeznamUserAgentSufix(newUserAgent);
        }

        return oldUserAgent;
    }

    /**
     * Returns version number of chromium engine used by current web view.
     *
     * @param context Context
     * @return A version number or -1 if something goes wrong
     */
    public static int getChromeVersion(Context context) {
        // Reads the user agent stored in PersistentConfig; null or empty gives -1.
        String oldUserAgent = PersistentConfig.getInstance(context).getUserAgent();
        if (TextUtils.isEmpty(oldUserAgent)) {
            return -1;
        }

        // Only the leading major number is taken: "Chrome/120.0.6099.43" gives 120. A digit run
        // too long for an int makes parseInt throw, and that case also returns -1.
        Pattern pattern = Pattern.compile("Chrome/([0-9]+)");
        Matcher matcher = pattern.matcher(oldUserAgent);

        String version = null;
        if (matcher.find()) {
            version = matcher.group(1);
        }
        if (version != null) {
            try {
                int versionCode = Integer.parseInt(version);
                return versionCode;
            } catch (Exception e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    //region FONT SIZE
    public static final int FONT_SIZE_SMALL = 0;
    public static final int FONT_SIZE_DEFAULT = 1;
    public static final int FONT_SIZE_LARGE = 2;
    public static final int FONT_SIZE_XLARGE = 3;

    private static final int FONT_SCALE_SMALL = 75;
    private static final int FONT_SCALE_DEFAULT = 100;
    private static final int FONT_SCALE_LARGE = 125;
    private static final int FONT_SCALE_XLARGE = 150;

    /**
     * Maps a font size type to a WebView text zoom percentage, e.g. FONT_SIZE_LARGE (2) gives 125.
     * Any unknown type falls back to 100.
     */
    public static int getFontScale(int fontSizeType) {
        switch (fontSizeType) {
            case FONT_SIZE_SMALL:
                return FONT_SCALE_SMALL;
            case FONT_SIZE_LARGE:
                return FONT_SCALE_LARGE;
            case FONT_SIZE_XLARGE:
                return FONT_SCALE_XLARGE;
            case FONT_SIZE_DEFAULT:
            default:
                return FONT_SCALE_DEFAULT;
        }
    }
    //endregion

    public static String getUserAgent(Context context, WebSettings webSettings, boolean desktopVersion) {
        return adjustUserAgentIfCustom(context, webSettings, desktopVersion);
    }

    private static UserAgentType getUserAgentType(Context pContext) {
        PersistentConfig config = PersistentConfig.getInstance(pContext);
        // The stored type name must match a UserAgentType constant; otherwise valueOf throws
        // IllegalArgumentException.
        return UserAgentType.valueOf(config.getUserAgentType());
    }

    /**
     * Strips WebView markers and "Version" tokens from the given user agent.
     *
     * @param userAgent user agent to clean up
     * @return user agent without WebView markers and "Version" tokens
     */
    public static String getWebViewUserAgent(String userAgent) {
        StringBuilder userAgentBuilder = new StringBuilder();

        // Example: "... (KHTML, like Gecko) Version/4.0 Chrome/120.0 Mobile Safari/537.36" loses
        // "Version/4.0". Any token containing "Version" is dropped. Each kept token is followed by
        // one space, so the result ends with a space.
        for (String part : removeWebViewfromUserAgent(userAgent).split(" ")) {
            if (!part.contains("Version")) {
                userAgentBuilder.append(part);
                userAgentBuilder.append(" ");
            }
        }

        return userAgentBuilder.toString();
    }

    public static void init(WebView pWebView) {

        // CookieManager is a process-wide instance, so enabling cookies here applies to every
        // WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        WebSettings settings = pWebView.getSettings();

        Context context = pWebView.getContext();
        settings.setJavaScriptEnabled(true);

        // Force dark is set only when both features are supported. Any exception is swallowed so
        // the remaining setup still runs.
        try {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                settings.setForceDark(ThemeHelper.getBrowserSettingsTheme(context));
                WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
            }
        } catch (Exception ignore) {
        }

        try {
            // With Web Authentication support, pages can reach a WebAuthnProxy through the
            // JavaScript name "WebAuthnProxyInterface". Without it, only a debug line is logged.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_AUTHENTICATION)) {
                WebSettingsCompat.setWebAuthenticationSupport(pWebView.getSettings(), WebSettingsCompat.WEB_AUTHENTICATION_SUPPORT_FOR_BROWSER);
                pWebView.addJavascriptInterface(new WebAuthnProxy(pWebView, WebAuthnMode.INTERCEPT_CREATION), "WebAuthnProxyInterface");
            } else {
                Timber.d("BrowserView, App does not support passkeys in WebView");
            }
        } catch (Exception ignore) {
        }

        PersistentConfig mConfig = PersistentConfig.getInstance(context);

        settings.setNeedInitialFocus(true);
        settings.setSupportMultipleWindows(true);
        settings.setEnableSmoothTransition(true);
        settings.setAllowContentAccess(true);
        // On-screen zoom buttons are shown only on devices without multitouch, where pinch zoom is
        // unavailable.
        settings.setDisplayZoomControls(!BrowserSettings.supportsMultiTouch(context));
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        String databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        settings.setDatabasePath(databasePath);
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            settings.setJavaScriptEnabled(true);
        } catch (NullPointerException ignored) {
        }
        settings.setLightTouchEnabled(false);
        settings.setDefaultTextEncodingName("ISO-8859-1");
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(16);
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        CookieManager.getInstance().setAcceptThirdPartyCookies(pWebView, true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        // Text zoom comes from the stored font size type, mapped by getFontScale.
        setFontSize(settings,mConfig.getFontSizeType());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The user agent is applied after the other settings, with desktop mode taken from the
        // config; this also rewrites the user agent metadata when supported.
        setUserAgent(pWebView.getContext(), settings, mConfig.isDesktopVersionEnabled());

        pWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        pWebView.setFocusable(true);
        pWebView.setDrawingCacheEnabled(false);
        pWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A scale of 0 leaves the initial zoom to the WebView's default behaviour, which here
        // works with wide viewport and overview mode.
        pWebView.setInitialScale(0);

        // fetches webview debug flag and sets it into WebView
        setWebViewDebugEnabled(mConfig.isWebViewDebugEnabled());
    }

    public static boolean isDeprecatedChromium(Context context) {
        // An unreadable version is -1, so the result is true only if the deprecated list itself
        // contains -1.
        int currentVersion = getChromeVersion(context);
        return PersistentConfig.getInstance(context).getDeprecatedChromiumVersions().contains(currentVersion);
    }

    private static String removeWebViewfromUserAgent(String userAgent) {
        if (userAgent == null) {
            return null;
        }
        // Only the first occurrence of each pattern is replaced. "(Linux; Android 13; wv)" becomes
        // "(Linux; Android 13)", and "; wv;" between tokens becomes "; ".
        return userAgent
                .replaceFirst(";\\s*wv\\s*\\)", ")")
                .replaceFirst(";\\s*wv\\s*;", "; ");
    }

    public static void setFontSize(WebView webView, int fontSize) {
        WebSettings webSettings = webView.getSettings();
        setFontSize(webSettings,fontSize);
    }

    public static void setFontSize(WebSettings webSettings, int fontSize) {
        Timber.d("Browser settings, Set font  size " + fontSize);
        // Text zoom is a percentage, so FONT_SIZE_SMALL shrinks text to 75 percent.
        webSettings.setTextZoom(getFontScale(fontSize));
    }

    /**
     * Sets the user agent of the given WebView according to the selected user agent type.
     */
    public static void setUserAgent(WebView pWebView, boolean desktopVersion) {
        WebSettings webSettings = pWebView.getSettings();
        setUserAgent(pWebView.getContext(), webSettings, desktopVersion);
    }

    public static void setUserAgent(WebView pWebView, String userAgent) {
        WebSettings webSettings = pWebView.getSettings();
        // An explicit string bypasses the user agent type. Desktop mode is passed as false, so the
        // metadata MOBILE hint is set to true.
        setUserAgent(pWebView.getContext(), webSettings, false, userAgent);
    }

    public static void setWebViewDebugEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static boolean supportsMultiTouch(Context pContext) {
        return pContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public static void setUserAgent(Context context, WebSettings webSettings, boolean desktopVersion) {
        // A null string means the agent is derived from the selected user agent type.
        setUserAgent(context, webSettings, desktopVersion, null);
    }

    /**
     * Sets the given user agent string, or the one for the selected user agent type when it is null,
     * and updates the user agent metadata when supported.
     */
    public static void setUserAgent(Context context, WebSettings webSettings, boolean desktopVersion, String userAgent) {
        if (userAgent == null) {
            // Clearing first makes the WebView fall back to its default string, which
            // createUserAgent reads through webSettings; without it, suffixes from an earlier call
            // would be applied a second time.
            webSettings.setUserAgentString(null);
            String newUA = getUserAgent(context, webSettings, desktopVersion);
            webSettings.setUserAgentString(newUA);
        } else {
            webSettings.setUserAgentString(userAgent);
        }

        // Set after the user agent string, so the string change stays even when metadata fails.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.USER_AGENT_METADATA)) {
            // The WebView's brands, plus the app's brand at most once (contains relies on
            // BrandVersion.equals).
            List<BrandVersion> brandVersions =
                    new ArrayList<>(WebSettingsCompat.getUserAgentMetadata(webSettings).getBrandVersionList());
            if (!brandVersions.contains(SZN_BRAND_VERSION)) {
                brandVersions.add(SZN_BRAND_VERSION);
            }
            // The new metadata replaces the WebView's whole metadata: only the brands and the
            // MOBILE hint are given (the hint follows the desktop-mode setting), the rest is left
            // at the builder's defaults.
            WebSettingsCompat.setUserAgentMetadata(webSettings, new UserAgentMetadata.Builder()
                    .setBrandVersionList(brandVersions)
                    .setMobile(!desktopVersion)
                    .build());
        }
    }
}
