/*
 * Hosts one browser panel: it inflates the panel layout, creates a BrowserWebView and attaches to
 * it a PanelWebViewClient, a PanelChromeClient, two JavaScript interfaces, a download listener,
 * the find listener and an SslHandler. Navigation requests (loadUrl, reload, back and forward)
 * pass through this class, which resets the error flag, updates the client's actual URL and
 * chooses a WebView load method. Page scripts injected here report input focus, swipes and
 * touch-downs back through methods that relay to an externally set BrowserListener. Observers read
 * the title, icon, find results and crash state through LiveData. destroyHandlers releases the
 * replaceable collaborators, and destroyWebView detaches and destroys the WebView itself.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.banner.BannerHandler
import cz.obrirel.sbrowser.banner.MapyBanner
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.browser.JavascriptUtils
import cz.obrirel.sbrowser.browser.WebViewLongClickHandler
import cz.obrirel.sbrowser.download.BlobDownloader
import cz.obrirel.sbrowser.favorites.SingleLiveEvent
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.helpers.HtmlFileHelper
import cz.obrirel.sbrowser.keychain.http.HttpAuthHandler
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.fragment.PanelDownloadListener
import cz.obrirel.sbrowser.panels.refaktor.PanelChromeClient
import cz.obrirel.sbrowser.panels.refaktor.PanelWebViewClient
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserHistoryPopUp
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.BrowserWebHistoryItem
import cz.obrirel.sbrowser.panels.refaktor.browserhistory.toBrowserHistoryState
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.CookieAnalyzer
import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.HistoryUpdater
import cz.obrirel.sbrowser.panels.refaktor.handlers.IWebAuthHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.PageLoadingHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.ProgressHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.WindowOpener
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseProgressHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PanelIconState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelPreference
import cz.obrirel.sbrowser.panels.refaktor.translator.TranslatorManager
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.StandardUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.phishing.PhishingHelper
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.ssl.SslCertWhitelist
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.ssl.SslErrorPageView
import cz.obrirel.sbrowser.ssl.SslHandler
import cz.obrirel.sbrowser.ssl.SslStateListener
import cz.obrirel.sbrowser.synchro.autofill.AutofillApi
import cz.obrirel.sbrowser.view.ViewUtils
import cz.obrirel.sbrowser.view.WarningView

import java.lang.reflect.InvocationTargetException
import java.util.Calendar
import java.util.HashMap

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher

/**
 * Implements BrowserListener itself, so the page-side callbacks onInputFocused, onSwipeDetected
 * and onTouchDown are handled here first and then forwarded to browserListener.
 */
open class BrowserView : FrameLayout, BrowserListener, IBrowserErrorView {

    internal val webViewClient: PanelWebViewClient
    internal val chromeClient: PanelChromeClient
    internal val webView: BrowserWebView
    private val view: View
    private val contentLayout: FrameLayout?
    val fullscreenContent: FrameLayout
    private val warningView: WarningView
    private val bannersPlaceholder: FrameLayout?
    private val webviewPlaceholder: FrameLayout?
    private val errorPlaceholder: FrameLayout
    private val config: PersistentConfig
    /**
     * Crash signal as a pair: reportWebviewCrash posts true to true, and onRenderProcessGone posts
     * true to false for this panel's own WebView.
     */
    private val _webviewCrashReporter = MutableLiveData<Pair<Boolean, Boolean>>()
    /**
     * Starts as a BasePanelDownLoadCallback; setPanelDownLoadCallback swaps it and registers a new
     * download listener on the WebView at the same time.
     */
    internal var panelDownLoadCallback: PanelDownloadListener.PanelDownloadCallback
    internal var autofillApi: AutofillApi? = null
    internal var webViewLongClickHandler: WebViewLongClickHandler? = null
    private var panelDownloadListener: PanelDownloadListener? = null
    internal var httpAuthDialog: HttpAuthHandler? = null
    internal var urlHandler: IUrlHandler
    var isPreviewPanel = false
    internal var errorHandler: ErrorHandler
    internal var progressHandler: BaseProgressHandler
    internal var historyUpdater: HistoryUpdater? = null
    private var browserListener: BrowserListener? = null
    internal var webAuthHandler: IWebAuthHandler? = null
    internal var windowOpener: WindowOpener? = null
    internal var cookieAnalyzer: CookieAnalyzer? = null
    internal var sslStateListener: SslStateListener? = null
    internal val sslHandler: SslHandler
    internal var pageLoadingHandler: PageLoadingHandler? = null
    /**
     * Raw view coordinates of the last ACTION_DOWN, in physical pixels; the long-click handler
     * divides them by screen density before passing them to the page.
     */
    private var lastTouchCoords: Pair<Int, Int> = 0 to 0
    private var isFirstLoad: Boolean = true

    internal var translatorManager: TranslatorManager? = null
    lateinit var mapyBanner: BannerHandler
        private set
    internal val title = MutableLiveData<String>()
    /**
     * Starts as a default PanelIconState, so observers get a value before any page has loaded.
     */
    internal val icon = MutableLiveData(PanelIconState())
    /**
     * Fed by the WebView find listener; each update carries the active match ordinal, the match
     * count and whether counting is finished.
     */
    private val _findResult = SingleLiveEvent<Triple<Int, Int, Boolean>>()
    val sslErrorListener: SslErrorActionListener
    /**
     * Protocol of the last typed URL; null when the URL was not typed or when getProtocol returns
     * an empty string.
     */
    internal var typedProtocol: String? = null
    /**
     * Set when the resubmit dialog is shown and cleared again by either button or by dismissal.
     */
    var isResubmitWarningDialogShown: Boolean = false
        private set
    internal var isPostRequest: Boolean = false
    /**
     * loadUrl copies its argument here, while reload, goBackward and goForward always set it to
     * true.
     */
    internal var typed: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflating with this view as root attaches the layout to this FrameLayout, so the lookups
        // below search the panel's own children.
        view = inflate(context, R.layout.panel_fragment_view, this)
        contentLayout = view.findViewById<FrameLayout>(R.id.content_layout)
        fullscreenContent = view.findViewById(R.id.fullscreen_content)
        warningView = view.findViewById(R.id.warning_view)
        bannersPlaceholder = view.findViewById<FrameLayout>(R.id.banners_placeholder)
        webviewPlaceholder = view.findViewById<FrameLayout>(R.id.webview_placeholder)
        errorPlaceholder = view.findViewById(R.id.webview_error_placeholder)
        config = PersistentConfig.getInstance(Application.getAppContext())

        // A single BrowserErrorHandler backs both errorHandler and progressHandler;
        // setErrorHandler later replaces only the errorHandler field, not the instance held by
        // progressHandler.
        val browserErrorHandler = BrowserErrorHandler(this)
        errorHandler = browserErrorHandler
        progressHandler = BaseProgressHandler(browserErrorHandler)
        webViewClient = PanelWebViewClient(this)
        urlHandler = StandardUrlHandler(PhishingHelper.getInstance())
        chromeClient = PanelChromeClient(this)

        // The two clients are created above because initWebView attaches them to the WebView
        // immediately.
        webView = BrowserWebView(context)
        initWebView(webView)
        webView.isFocusableInTouchMode = true
        // Needs the WebView: cancelling loads the home page into it, and proceeding whitelists its
        // certificate.
        sslErrorListener = BrowserSslErrorListener(webView)

        // The anonymous adapters read progressHandler, sslStateListener and errorHandler each time
        // they are called, so values set later through the setters take effect here without
        // rebuilding SslHandler.
        sslHandler = SslHandler(
            object : ProgressHandler {
                override fun handleLoadingProgress(url: String, newProgress: Int) {
                    progressHandler.handleLoadingProgress(url, newProgress)
                }
            },
            object : SslStateListener {
                override fun onSslStateChanged(state: Int) {
                    sslStateListener?.onSslStateChanged(state)
                }
            },
            object : SslErrorPageView.SslErrorPagePresenter {
                override fun showSslError(
                    webView: WebView,
                    sslError: SslError,
                    sslErrorHandler: SslErrorHandler,
                    topLevelUrl: String?
                ) {
                    errorHandler.showSslError(webView, sslError, sslErrorHandler, topLevelUrl)
                }
            }
        )

        // The callback's init block registers a PanelDownloadListener on the WebView, so this must
        // run after the WebView exists.
        panelDownLoadCallback = BasePanelDownLoadCallback()
        initBanners()

        // Applies a default panel preference at construction so the font size and user agent are
        // set before any page loads.
        updatePreference(
            PanelPreference(
                1,
                false,
                false
            )
        )
    }

    /**
     * Inflates the banner without a parent, keeps it hidden and adds it to the banner placeholder;
     * closing the banner records the current time in the persistent config.
     */
    private fun initBanners() {
        val mapyBannerHolder = LayoutInflater.from(context).inflate(R.layout.banner_app, null)

        mapyBanner = MapyBanner(mapyBannerHolder, R.id.banner).apply {
            setOnBannerCloseListener {
                this@BrowserView.config.setBannerMapyClosedTimestamp(Calendar.getInstance().timeInMillis)
            }
        }.also {
            mapyBannerHolder.visibility = GONE
        }

        // Throws NullPointerException if the inflated layout has no banners_placeholder.
        bannersPlaceholder!!.addView(mapyBannerHolder)
    }

    private fun initWebView(webView: BrowserWebView) {
        // Tags the WebView with its hashCode widened to Long.
        webView.tag = webView.hashCode().toLong()
        BrowserSettings.init(webView)
        // Throws NullPointerException if the layout has no webview_placeholder.
        webviewPlaceholder!!.addView(webView)
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        // When the WebView loses focus, the keyboard is hidden and any dialog owned by the chrome
        // client is closed.
        webView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                ViewUtils.hideKeyboard(webView.context, this)
                chromeClient.hideDialog()
            }
        }
        // The injected scripts below replace their interface-name placeholder with this same
        // "sbrowser" name, so the two strings must stay in step.
        webView.addJavascriptInterface(
            BrowserInterface(this, webView.context),
            "sbrowser"
        )

        webView.addJavascriptInterface(
            BlobDownloader.InternalBlobInterface(webView),
            "sbrowser_blob"
        )

        // Publishes every find update, including interim ones where isDoneCounting is false.
        webView.setFindListener { activeMatchOrdinal, numberOfMatches, isDoneCounting ->
            _findResult.value = Triple<Int, Int, Boolean>(activeMatchOrdinal, numberOfMatches, isDoneCounting)
        }
    }

    /**
     * Keeps the WebView's download listener and the field in step; passing null clears both.
     */
    private fun setPanelDownloadListener(value: PanelDownloadListener?) {
        webView.setDownloadListener(value)
        panelDownloadListener = value
    }

    override fun getErrorPlaceholder(): FrameLayout {
        return errorPlaceholder
    }

    override fun getWebView(): BrowserWebView {
        return webView
    }

    /**
     * Does nothing when the WebView has no URL. Otherwise it shows the warning view and wraps the
     * listener so that each button first calls the caller's listener, if any, and then the panel's
     * own sslErrorListener.
     */
    override fun showSllInfo(listener: SslErrorActionListener?) {
        val topLevelUrl = webView.url
        topLevelUrl ?: return
        warningView.visibility = VISIBLE
        warningView.setTopLevelUrl(topLevelUrl)
        warningView.setWarningListener(object : SslErrorActionListener {
            override fun onCancel() {
                listener?.onCancel()
                sslErrorListener.onCancel()
            }

            override fun onProceed() {
                listener?.onProceed()
                sslErrorListener.onProceed()
            }
        })
    }

    /**
     * Applies the font size and switches the user agent according to desktopEnabled.
     */
    override fun updatePreference(preference: PanelPreference) {
        BrowserSettings.setFontSize(webView, preference.fontSize)
        BrowserSettings.setUserAgent(webView, preference.desktopEnabled)
    }

    fun reportWebviewCrash() {
        _webviewCrashReporter.value = true to true
    }

    fun getWebviewCrash(): LiveData<Pair<Boolean, Boolean>> {
        return _webviewCrashReporter
    }

    override fun find(query: String) {
        // Asynchronous search; results arrive through the find listener set in initWebView, not as
        // a return value.
        webView.findAllAsync(query)
    }

    override fun findNext() {
        // true searches forward and false searches backward, so findNext and findPrevious differ
        // only in this flag.
        webView.findNext(true)
    }

    override fun findPrevious() {
        webView.findNext(false)
    }

    /**
     * Each nullable collaborator is released and then nulled, so a second call skips it;
     * errorHandler is only cancelled and stays assigned.
     */
    fun destroyHandlers() {
        historyUpdater?.cancelHistoryUpdate()
        historyUpdater = null
        webAuthHandler?.destroy()
        webAuthHandler = null
        translatorManager?.translatorDestroy()
        translatorManager = null
        panelDownloadListener?.onDestroy()
        setPanelDownloadListener(null)
        autofillApi?.onDestroy()
        autofillApi = null
        errorHandler.cancel()
    }

    /**
     * Stops loading and clears history, detaches the WebView from its placeholder, drops the
     * chrome client, then pauses and destroys it. A missing placeholder is logged as a non-fatal
     * exception rather than thrown.
     */
    fun destroyWebView() {
        val webview = getWebView()
        webview.stopLoading()
        webview.clearHistory()
        val webviewPlaceholder = webviewPlaceholder
        if (webviewPlaceholder != null) {
            webviewPlaceholder.removeAllViews()
        } else Analytics.logNonFatalException(
            NullPointerException("webview Placeholder je null.")
        )
        webview.webChromeClient = null
        webview.onPause()
        webview.destroy()
        webview.clearOnScrollListeners()
    }

    /**
     * Default download callback, used until setPanelDownLoadCallback installs another; it reports
     * that the panel is never an empty popup panel.
     */
    inner class BasePanelDownLoadCallback : PanelDownloadListener.PanelDownloadCallback {
        init {
            setPanelDownloadListener(
                PanelDownloadListener(
                    webView,
                    this
                )
            )
        }

        override fun closeCurrentPanel() {

        }

        override fun isEmptyPopupPanel(): Boolean {
            return false
        }

        /**
         * Throws IllegalStateException when the view's context does not resolve to an Activity.
         */
        override fun getActivity(): Activity {
            return context.getActivity()
                ?: throw IllegalStateException()
        }
    }

    /**
     * Non-cancellable dialog; the dismiss listener also clears the flag. Both buttons use
     * getActualUrl().value!!, which throws if the actual URL is null by then.
     */
    fun showResubmitWarningDialog() {
        isResubmitWarningDialogShown = true
        MaterialAlertDialogBuilder(context)
            .apply {
                setTitle(R.string.fill_form_resubmit_warnign_dialog_title)
                setNegativeButton(R.string.cancel) { _, _ ->
                    Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_CANCEL)
                    // Cancel stops the load and passes 101 as the progress value for the current
                    // actual URL to the progress handler.
                    getWebView().stopLoading()
                    progressHandler.handleLoadingProgress(getActualUrl().value!!, 101)
                    isResubmitWarningDialogShown = false
                }
                setPositiveButton(R.string.continue_label) { dialog, _ ->
                    isResubmitWarningDialogShown = false
                    Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_CONTINUE)
                    // Continue loads the actual URL anew with loadUrl rather than calling
                    // webView.reload.
                    getWebView().loadUrl(getActualUrl().value!!)
                    dialog.dismiss()
                }
                setOnDismissListener {
                    isResubmitWarningDialogShown = false
                }
                setCancelable(false)
                show()
            }

        Analytics.logEvent(AnalyticsEvent.RESUBMIT_WARNING_DIALOG_SHOW)
    }

    fun setWebViewLongClickHandler(webViewLongClickHandler: WebViewLongClickHandler?) {
        val webView = getWebView()
        // Records where the finger went down and returns false, so the WebView still handles the
        // touch itself.
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                lastTouchCoords = Pair(event.x.toInt(), event.y.toInt())
            }
            false
        }
        webView.isLongClickable = true
        // Long clicks on UNKNOWN_TYPE or EDIT_TEXT_TYPE hit results return false and are left to
        // default handling. Any other type is consumed (returns true) and classified
        // asynchronously, so the handler runs later on the script callback.
        webView.setOnLongClickListener {
            val hitTestResult = getWebView().hitTestResult
            if (hitTestResult.type != WebView.HitTestResult.UNKNOWN_TYPE &&
                hitTestResult.type != WebView.HitTestResult.EDIT_TEXT_TYPE
            ) {
                // The link decision comes from the native hit-test type, not from the script
                // result.
                val isLink = hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE
                val density = webView.resources.displayMetrics.density
                // Converts to density-independent pixels for elementFromPoint; for example, a
                // touch at 300,600 px with density 2.0 queries 150,300.
                val x = (lastTouchCoords.first.toFloat() / density).toInt()
                val y = (lastTouchCoords.second.toFloat() / density).toInt()
                // Classify the page element under the last touch point
                getWebView().evaluateJavascript(
                    (" (function() {\n                    var node = document.elementFromPoint($x, $y);\n                    if (!node) return 'TEXT';\n                    if (node.tagName === 'IMG') return 'IMAGE';\n                    if (node.closest('a')) return 'LINK';\n                    return 'OTHER';\n                 })();").trimIndent()
                ) { result ->
                    val element = WebViewLongClickHandler.LongClickElement.getLongClickElement(result?.trim('"'))
                    if (!isLink) {
                        // Only handle the long click when no input element has focus
                        getWebView().evaluateJavascript(
                            "(function(){ return !!document.activeElement && document.activeElement.tagName !== 'BODY'; })();"
                        ) { hasFocusedElement ->
                            if (hasFocusedElement == "false" && webViewLongClickHandler != null) {
                                webViewLongClickHandler.handleLongClick(getWebView(), element)
                            }
                        }
                    } else {
                        webViewLongClickHandler?.handleLongClick(getWebView(), element)
                    }
                }
                true
            } else {
                false
            }
        }
        // The listener uses the parameter captured above, not this field, so changing the handler
        // requires calling this method again.
        this.webViewLongClickHandler = webViewLongClickHandler
    }

    fun getBrowserListener(): BrowserListener? {
        return browserListener;
    }

    fun setBrowserListener(value: BrowserListener?) {
        browserListener = value
    }

    open fun getOriginalUrl(): String? {
        return webView.originalUrl
    }

    /**
     * Acts only on email URLs (checked against both the original URL and safeUrl), only off
     * tablets and only when webViewClient.isStandardLoading is false. It then loads one of two raw
     * scripts through loadUrl according to whether the bottom bar is shown.
     */
    fun adjustEmailCzComposeBtn(isBottomBarShown: Boolean) {
        if (!UrlUtils.isEmailUrl(getOriginalUrl()) && !UrlUtils.isEmailUrl(safeUrl)) {
            return
        }

        if (ActionBarConfig.isTablet(context)) {
            return
        }

        if (webViewClient.isStandardLoading) {
            return
        }

        if (isBottomBarShown) {
            webView.loadUrl(
                JavascriptUtils.loadJavascript(
                    context,
                    R.raw.js_css_is_bottom_bar_true
                )
            )
        } else {
            webView.loadUrl(
                JavascriptUtils.loadJavascript(
                    context,
                    R.raw.js_css_is_bottom_bar_false
                )
            )
        }
    }

    fun callDownloadResultCallback(result: ActivityResult) {
        // Forwards an activity result to the chrome client, which must have its caller or launcher
        // registered through the two methods below.
        chromeClient.callDownloadResultCallback(result);
    }

    fun registerResultCaller(caller: ActivityResultCaller) {
        chromeClient.activityResultCaller = caller
    }

    fun registerResultLauncher(launcher: ActivityResultLauncher<Intent>) {
        chromeClient.activityResultLauncher = launcher
    }

    /**
     * Fills the script's placeholders with the interface name and the method name the page will
     * call on focus-in, which matches this class's onInputFocused.
     */
    fun injectInputFocusedDetectionJs() {
        getWebView().evaluateJavascript(
            JavascriptUtils
                .loadJavascript(context, R.raw.js_input_focus_detection)
                .replace(
                    "\$\$JS_INTERFACE_NAME\$\$",
                    "sbrowser"
                )
                .replace(
                    "\$\$JS_INTERFACE_FOCUSIN_METHOD\$\$",
                    "onInputFocused"
                ), null
        )
    }

    /**
     * Same placeholder substitution as above; the swipe and touch-down methods match
     * onSwipeDetected and onTouchDown in this class.
     */
    fun injectWebPageBehaviorDetectionJs() {
        getWebView().evaluateJavascript(
            JavascriptUtils
                .loadJavascript(context, R.raw.js_scrolling_page_detection)
                .replace(
                    "\$\$JS_INTERFACE_NAME\$\$",
                    "sbrowser"
                )
                .replace(
                    "\$\$SWIPE_DETECTOR_CHANGE_METHOD\$\$",
                    "onSwipeDetected"
                )
                .replace(
                    "\$\$SWIPE_DETECTOR_IS_SCROLLABLE_METHOD\$\$",
                    "onTouchDown"
                ), null
        )
    }

    /**
     * LiveData owned by webViewClient; loadUrl writes to it directly through _actualUrl.
     */
    fun getActualUrl() = webViewClient.actualUrl

    fun getChromeClient(): PanelChromeClient {
        return chromeClient
    }

    /**
     * Returns "" when the actual URL is null. When it starts with the phishing-page prefix, only
     * the part after "?url=" is returned; any other value, including an empty one, is returned
     * unchanged.
     */
    val safeUrl: String
        get() {
            var url = getActualUrl().value
            if (url != null) {
                if (!TextUtils.isEmpty(url) && url!!.startsWith("file:///android_asset/phishing_page.html?url=")) {
                    url = url!!.substring("file:///android_asset/phishing_page.html?url=".length)
                }
            } else return ""
            return url
        }

    fun getNavigationState() = webViewClient.navigationState

    fun isFullscreenPlayback(): Boolean {
        // Treats an unset LiveData value as not playing fullscreen.
        val isFullscreenPlayback = chromeClient.isFullscreenPlayback.value
        return isFullscreenPlayback ?: false
    }

    override fun onTouchDown(horizontal: Boolean, vertical: Boolean) {
        Timber.d(
            "BrowserView, onTouchDown horizontal:$horizontal vertical:$vertical"
        )
        // Only URLs accepted by canUseScrollDetection are affected; a vertical touch disables
        // content scrolling and a non-vertical one enables it.
        getActualUrl().value?.let {
            if (BrowserScrollingDetectionHelper.canUseScrollDetection(it)) {
                getWebView().enableContentScrolling(!vertical)
            }
        }
    }

    /**
     * Clears the error flag, destroys the web auth handler without nulling it and resets the
     * translator before navigating. It always returns true, so callers must check for available
     * steps first.
     */
    override fun goBackOrForward(backForwardSteps: Int): Boolean {
        errorHandler.clearErrorFlag()
        webAuthHandler?.destroy()
        translatorManager?.translatorReset()
        webView.goBackOrForward(backForwardSteps)
        Timber.d("BrowserView, goBackOrForward $backForwardSteps")
        return true
    }

    /**
     * Leaving fullscreen playback takes priority over navigation. Otherwise the skip offset is
     * added to canGoBackSites; for example, a skip of -1 and a result of -1 give -2. A skip alone
     * still navigates -1 when canGoBackSites returns 0.
     */
    override fun goBackward(): Boolean {
        var negativeBackForwardSteps = 0
        if (translatorManager?.skipAutoTranslatedPage == true) {
            negativeBackForwardSteps = -1
        }

        if (chromeClient.isFullscreenPlayback.value == true) {
            chromeClient.onHideCustomView()
            return true
        }

        negativeBackForwardSteps += webView.canGoBackSites()
        if (negativeBackForwardSteps != 0) {
            typed = true
            return goBackOrForward(negativeBackForwardSteps)
        }

        return false
    }

    override fun goForward(): Boolean {
        // A result of 0 means there is nothing to go forward to, and false is returned without
        // navigating.
        val backForwardSteps: Int = webView.canGoForwardSites()
        if (backForwardSteps != 0) {
            typed = true
            goBackOrForward(backForwardSteps)
            return true
        }

        return false
    }

    /**
     * Order matters here: the previous actual URL is captured before it is overwritten, and the
     * override check runs after the new URL is published. Any early return skips requestFocus.
     */
    override fun loadUrl(
        url: String,
        typed: Boolean,
        proceed: Boolean,
        additionalHeaders: MutableMap<String, String>
    ) {
        this.typed = typed
        typedProtocol = if (typed) UrlUtils.getProtocol(url).takeIf { it.isNotEmpty() } else null

        val withProtocol = UrlUtils.addProtocolIfMissing(url)
        val actual = getActualUrl().value
        webViewClient._actualUrl.value = withProtocol
        errorHandler.clearErrorFlag()
        // The !! throws if addProtocolIfMissing returns null. When the client overrides the URL,
        // none of the load branches run.
        if (webViewClient.shouldOverrideUrlLoading(webView, withProtocol!!)) {
            return
        }
        if (withProtocol.startsWith("content://")) {
            val htmPage = HtmlFileHelper.getContent(context, withProtocol)
            webView.loadDataWithBaseURL(null, htmPage, "text/html", "utf-8", null)

        } else if ("armadninoviny.cz" == Utils.urlToDomain(withProtocol, false)) {
            // This domain is loaded with an empty X-Requested-With header
            additionalHeaders["X-Requested-With"] = ""
            webView.loadUrl(withProtocol, additionalHeaders)

        } else if (isFirstLoad && !Utils.isHomepage(withProtocol)
            && withProtocol != "file:///android_asset/sn_page.html"
        ) {
            // This map is unused; the load uses additionalHeaders.
            val extraHeaders: Map<String, String> = HashMap()
            webViewClient.loadUrlCompat(withProtocol, additionalHeaders)
            isFirstLoad = false

        } else if (actual == withProtocol) {
            if (!proceed) {
                reload()
            } else {
                webViewClient.loadUrlCompat(withProtocol, additionalHeaders)
            }

        } else {
            webViewClient.loadUrlCompat(withProtocol, additionalHeaders)
        }
        webView.requestFocus()
    }

    /**
     * When the actual URL matches the WebView's URL: a POST page shows the resubmit dialog, a
     * missing original URL leads to loading the actual URL, and otherwise the WebView reloads.
     * With no match it reloads whatever the WebView shows, or loads the actual URL; with neither
     * present it does nothing.
     */
    override fun reload() {
        errorHandler.clearErrorFlag()
        typed = true
        if (getActualUrl().value != null && getActualUrl().value == webView.url) {
            if (isPostRequest) {
                showResubmitWarningDialog()
            } else if (webView.originalUrl == null) {
                webView.loadUrl(getActualUrl().value!!)
            } else {
                webView.reload()
            }
        } else if (webView.url != null) {
            webView.reload()
        } else if (getActualUrl().value != null) {
            webView.loadUrl(getActualUrl().value!!)
        }
    }

    override fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * Prefers the WebView's original URL, for example before redirects, and falls back to the
     * actual URL; with neither present it does nothing.
     */
    override fun reloadOriginalUrl() {
        errorHandler.clearErrorFlag()
        if (webView.originalUrl != null) {
            webView.loadUrl(webView.originalUrl!!)
        } else if (getActualUrl().value != null) {
            webView.loadUrl(getActualUrl().value!!)
        }
    }

    override fun obtainContext(): Context {
        return context
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the error handler adapt its views after rotation or another configuration change.
        errorHandler.onConfigurationChanged()
    }

    fun getFindResult(): LiveData<Triple<Int, Int, Boolean>> {
        return _findResult
    }

    /**
     * Handles only this panel's WebView and returns false for any other. The package lookup uses
     * the public API first and then a reflective call; any failure leaves it null, so the report
     * then reads "null" as the version. Returning true tells the framework the crash was handled,
     * so the app process is not killed.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        if (view == getWebView()) {
            val context = getContext()
            var currentWebViewPackage: PackageInfo? = null
            if (context != null) {
                currentWebViewPackage = WebView.getCurrentWebViewPackage()
                if (currentWebViewPackage == null) {
                    // Fall back to the hidden update service to find the WebView package
                    val packageName = try {
                        Class.forName("android.webkit.WebViewUpdateService")
                            .getMethod("getCurrentWebViewPackageName")
                            .invoke(null) as String?
                    } catch (e: ClassNotFoundException) {
                        null
                    } catch (e: IllegalAccessException) {
                        null
                    } catch (e: InvocationTargetException) {
                        null
                    } catch (e: NoSuchMethodException) {
                        null
                    }
                    if (packageName != null) {
                        currentWebViewPackage = try {
                            context.packageManager.getPackageInfo(packageName, 0)
                        } catch (e: PackageManager.NameNotFoundException) {
                            null
                        }
                    }
                }
            }
            FirebaseCrashlytics.getInstance().recordException(
                RuntimeException("WebView crashed with onRenderProcessGone Webview v:${currentWebViewPackage?.versionName}")
            )
            // The crashed WebView cannot be reused, so it is torn down before the error page is
            // shown and the crash pair true to false is posted.
            destroyWebView()
            errorHandler.showWebviewCrashError()
            _webviewCrashReporter.value = true to false
            return true
        }

        return false
    }

    override fun onInputFocused(type: String) {
        Timber.d("BrowserView, onInputFocused $type")
        // Nothing runs, not even the listener callback, while the actual URL is null.
        getActualUrl().value?.let {
            // Plain http pages and pages in SSL error state send a marker title to the web auth
            // handler. This is posted to the WebView's queue because the interface callback does
            // not run on the UI thread.
            if (it.startsWith("http://") ||
                sslHandler.sslState == SearchView.SSL_ERROR
            ) {
                webView.post {
                    webAuthHandler?.obtainWebAuthHandler?.processTitle("sbrowser:focusedInsecuredInput", it)
                }
            }

            browserListener?.onInputFocused(type)
        }
    }

    override fun onSwipeDetected(isScrollablePage: Boolean) {
        browserListener?.onSwipeDetected(isScrollablePage)
        Timber.d("BrowserView, onSwipeDetected ${isScrollablePage}")
    }

    override fun showBrowserHistory(
        anchor: View,
        goBack: Boolean,
        onItemClicked: (BrowserWebHistoryItem) -> Unit,
        onActionClicked: ((Int) -> Unit)?
    ) {
        // Works on a copy of the back/forward list. The action callback is passed only for the
        // back direction and is dropped for forward.
        val list = getWebView().copyBackForwardList()
        val state = list.toBrowserHistoryState(goBack)
        val function = if (!goBack) null else onActionClicked
        BrowserHistoryPopUp().show(anchor, state, onItemClicked, function)
    }

//region getters and setters

    fun getPanelDownLoadCallback(): PanelDownloadListener.PanelDownloadCallback {
        return panelDownLoadCallback
    }

    fun setPanelDownLoadCallback(panelCallback: PanelDownloadListener.PanelDownloadCallback) {
        panelDownLoadCallback = panelCallback
        // Registers a new PanelDownloadListener for the new callback; the previous listener is not
        // destroyed here.
        setPanelDownloadListener(PanelDownloadListener(getWebView(), panelCallback))
    }

    fun getAutofillApi(): AutofillApi? {
        return autofillApi
    }

    fun setAutofillApi(value: AutofillApi?) {
        autofillApi = value
    }

    fun getCurrentIcon(): LiveData<PanelIconState> {
        return icon
    }

    fun getActualTitle(): LiveData<String> {
        return title
    }

    fun getWebViewLongClickHandler(): WebViewLongClickHandler? {
        return webViewLongClickHandler
    }

    fun getUrlHandler(): IUrlHandler {
        return urlHandler
    }

    fun setUrlHandler(value: IUrlHandler) {
        urlHandler = value
    }

    fun getErrorHandler(): ErrorHandler {
        return errorHandler
    }

    fun setErrorHandler(value: ErrorHandler) {
        errorHandler = value
    }

    fun getProgressHandler(): BaseProgressHandler {
        return progressHandler
    }

    fun setProgressHandler(value: BaseProgressHandler) {
        progressHandler = value
    }

    fun getHistoryUpdater(): HistoryUpdater? {
        return historyUpdater
    }

    fun setHistoryUpdater(value: HistoryUpdater?) {
        historyUpdater = value
    }

    fun getWebAuthHandler(): IWebAuthHandler? {
        return webAuthHandler
    }

    fun setWebAuthHandler(value: IWebAuthHandler?) {
        webAuthHandler = value
    }

    fun getTranslatorManager(): TranslatorManager? {
        return translatorManager
    }

    fun setTranslatorManager(value: TranslatorManager?) {
        translatorManager = value
    }

    fun getWindowOpener(): WindowOpener? {
        return windowOpener
    }

    fun setWindowOpener(value: WindowOpener?) {
        windowOpener = value
    }

    fun getCookieAnalyzer(): CookieAnalyzer? {
        return cookieAnalyzer;
    }

    fun setCookieAnalyzer(value: CookieAnalyzer?) {
        cookieAnalyzer = value;
    }

    fun getSslStateListener(): SslStateListener? {
        return sslStateListener;
    }

    fun setSslStateListener(value: SslStateListener?) {
        sslStateListener = value;
    }

    fun getPageLoadingHandler(): PageLoadingHandler? {
        return pageLoadingHandler;
    }

    fun setPageLoadingHandler(value: PageLoadingHandler?) {
        pageLoadingHandler = value;
    }

    fun getLastTouchCoords(): Pair<Int, Int> {
        return lastTouchCoords;
    }

    fun setLastTouchCoords(value: Pair<Int, Int>) {
        // Overrides the point that the next long click will classify.
        lastTouchCoords = value;
    }

    fun getSslHandler(): SslHandler {
        return sslHandler;
    }

    fun getWebViewClient(): PanelWebViewClient {
        return webViewClient
    }
//endregion

    class BrowserSslErrorListener(private val webView: BrowserWebView) : SslErrorActionListener {
        /**
         * Cancelling leaves the page with the SSL error and loads the home page.
         */
        override fun onCancel() {
            webView.loadUrl(SeznamSoftware.getHomePageUrl(webView.context))
        }

        /**
         * Proceeding whitelists the current certificate, when the WebView has one, and clears the
         * WebView's remembered SSL decisions.
         */
        override fun onProceed() {
            if (webView.certificate != null) {
                SslCertWhitelist.add(webView.certificate)
            }

            webView.clearSslPreferences()
        }
    }

    /**
     * Returns a fresh Bundle into which the WebView has written its own state, including the
     * back/forward list.
     */
    fun saveState(): Bundle {
        val bundle = Bundle()
        webView.saveState(bundle)
        return bundle
    }

    companion object {
        private val TAG: String = "BrowserView"
    }
}
