/*
 * Drives one browser panel from WebView load callbacks: it keeps the panel's current URL and
 * back/forward state as LiveData, and forwards each event to the panel's error, SSL, history,
 * autofill, translator, cookie and page-loading helpers. A normal load runs onPageStarted, then
 * doUpdateVisitedHistory, then onPageFinished, with isStandardLoading true in between, and several
 * branches behave differently depending on that flag. shouldOverrideUrlLoading and onPageStarted
 * record currentUrl, isMainFrame and a fresh sub-resource map, shouldInterceptRequest fills that
 * map off the UI thread, and onReceivedSslError reads it. Built-in asset pages (speed navigation,
 * SSL error, phishing) are recognised by URL and short-circuit the normal flow. The inner
 * RequestHeadersWorkarounds adds extra request headers for a fixed host set, either through the
 * WebView origin allow list or by replaying main-frame GET navigations with the headers.
 */
package cz.obrirel.sbrowser.panels.refaktor

import androidx.core.net.toUri
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.browser.CookieSyncUtils
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.onesignal.OneSignalManager
import cz.obrirel.sbrowser.panels.fragment.BlobInterface
import cz.obrirel.sbrowser.panels.refaktor.handlers.ErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.handlers.ExternalLinkHandler
import cz.obrirel.sbrowser.panels.refaktor.model.PanelIconState
import cz.obrirel.sbrowser.panels.refaktor.model.PanelNavigationState
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserListener
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.ssl.SslCertWhitelist
import cz.obrirel.sbrowser.ssl.SslUtils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every helper it calls is reached through panelView, so each client serves exactly one panel.
 */
class PanelWebViewClient(private val panelView: BrowserView) : WebViewClient() {

    /**
     * True from onPageStarted until onPageFinished of a page load.
     */
    var isStandardLoading = false
        private set

    /**
     * Mutable backing for actualUrl; it is written with setValue, so every write must happen on
     * the main thread, and onPageFinished uses its value to drop callbacks for other URLs.
     */
    internal val _actualUrl = MutableLiveData<String>()

    val actualUrl: LiveData<String>
        get() = _actualUrl

    /**
     * Last zoom factor reported by onScaleChanged; it stays 0 until the first scale change.
     */
    var scale = 0f
    /**
     * Monotonic nanoTime stamp, first taken at construction and renewed on every accepted
     * onPageFinished.
     */
    var pageLoadedTimestamp = System.nanoTime()
        private set
    /**
     * Wall-clock millisecond stamp set by onLoadResource for homepage URLs; onPageCommitVisible
     * subtracts it, so stamp 1000 and commit at 1450 log a time of 450.
     */
    var hpTimeToRenderInMillis: Long = 0

    /**
     * Whether the current URL has been loaded with a POST request, detected in shouldInterceptRequest().
     */
    var isPostRequest: Boolean? = null

    /**
     * Property used in onPageFinished() to identify reload request
     */
    private var isReload = false

    /**
     * Navigation state, exposed read-only.
     */
    internal val _navigationState = MutableLiveData<PanelNavigationState>()

    val navigationState: LiveData<PanelNavigationState>
        get() = _navigationState

    /** Panel browser listener.  */
    var listener: BrowserListener? = null

    // Sets the title when a link is handled internally and onPageFinished is not called
    private fun fakeOnPageFinished(view: WebView, url: String) {
        // Prefers the panel's known URL, then the WebView's URL, and only then the intercepted
        // link itself.
        val urlForTitle = panelView.getActualUrl().value ?: view.url ?: url
        // Uses the bare domain as the title because no page load runs and the page title never
        // arrives.
        panelView.title.value = Utils.urlToDomain(urlForTitle, false)
    }

    /**
     * Touching requestHeadersWorkarounds here creates it lazily, so its init() runs before the
     * first load goes through it.
     */
    fun loadUrlCompat(url: String, headers: Map<String, String>? = null) {
        requestHeadersWorkarounds.loadUrlCompat(url, headers)
    }

    override fun doUpdateVisitedHistory(browser: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(browser, url, isReload)
        Timber.d("PanelWebViewClient, doUpdateVisitedHistory $url $isReload")
        // Only events whose URL is the WebView's current URL are accepted; this drops preview and
        // stale events.
        if (TextUtils.isEmpty(url) || url != browser.url) { // Ignore invalid event and preview urls
            return
        }
        // The speed navigation page is pinned: any load is stopped and only the URL and navigation
        // state are refreshed.
        if (url == Companion.FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL) {
            if (!isReload) {
                updateNavigationState(browser)
            }
            browser.stopLoading()
            _actualUrl.value = url
            return
        } else if (url.startsWith(Companion.FILE_ANDROID_ASSET_SSL_ERROR_PAGE_HTML_URL)) {
            // History entries for the SSL error page are skipped by loading the original target
            // from its url query parameter.
            browser.stopLoading()
            val uri = url.toUri()
            val urlOrig = uri.getQueryParameter("url")
            browser.loadUrl(urlOrig!!)
            return
        }
        // Kept for onPageFinished, which must not write history on reload.
        this.isReload = isReload
        // Evaluated before _actualUrl is overwritten so that a reload of the same URL can be
        // recognised.
        val differentActualUrl = _actualUrl.value != url
        // Update actual URL
        if (!panelView.errorHandler.wasError()) {
            // While an error page is shown, the URL stays on the failed address instead of
            // following the WebView.
            _actualUrl.value = url
        }
        // Reloading the URL already shown is the one case that skips the back/forward refresh; a
        // reload that lands on a new URL still updates it.
        if (!(isReload && !differentActualUrl)) {
            updateNavigationState(browser)
        }
        // History is written here for navigations that happen without onPageStarted, such as
        // script-driven URL changes, and always for the search host in the condition;
        // historyUpdater pending work is cancelled first so only this URL is saved.
        if (!isStandardLoading || url.contains("search.obrirel.cz")) { // Save advanced history
            panelView.historyUpdater?.let {
                it.cancelHistoryUpdate()
                it.updateHistory(url)
            }
        } // Ignore change of url in hash
        // A change of the fragment alone returns early, so no page helpers are re-initialised,
        // unless the WebView URL contains the mail host named here.
        if (browser.url?.substringBefore("#") == url.substringBefore("#") && !browser.url!!.contains("email.obrirel.cz")) {
            return
        }
        // Autofill is keyed by the WebView tag when it is a Long, otherwise by 0.
        panelView.autofillApi?.loadApi(url, browser.tag as? Long ?: 0)

        panelView.injectWebPageBehaviorDetectionJs()
        panelView.injectInputFocusedDetectionJs()

        panelView.webAuthHandler?.createWebAuthHandler(url)

        // During a standard load the translator is only prepared and translation waits for
        // onPageFinished; for in-page navigation it is reset and run at once.
        if(isStandardLoading) {
            panelView.translatorManager?.translatorInit()
        } else {
            panelView.translatorManager?.translatorReset(true)
            panelView.translatorManager?.translateOrDetect(url)
        }
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        super.onFormResubmission(view, dontResend, resend)
        // Lets the panel ask the user whether a POST form should be sent again.
        panelView.showResubmitWarningDialog()
    }

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        // The SSL helper receives both the page URL and each resource URL, so it can judge mixed
        // content per page.
        panelView.sslHandler.onLoadResource(actualUrl.value, view, url)
        // The stamp is refreshed on each homepage resource, so the last one before commit is the
        // start time.
        if (Utils.isHomepage(url)) {
            hpTimeToRenderInMillis = System.currentTimeMillis()
        }
    }

    override fun onPageCommitVisible(view: WebView, url: String) {
        super.onPageCommitVisible(view, url)
        if (Utils.isHomepage(url)) {
            // Elapsed time since the last homepage resource, logged only when a homepage becomes
            // visible.
            val time = System.currentTimeMillis() - hpTimeToRenderInMillis
            Analytics.logEvent(
                AnalyticsEvent.EVENT_HP_LOADING_TIME_TO_RENDER.addParam(
                    "time",
                    time
                )
            )
        }
    }

    override fun onPageFinished(browser: WebView, url: String) {
        super.onPageFinished(browser, url)
        Timber.d("PanelWebViewClient, onPageFinished, ${browser.originalUrl}\n$url\n${_actualUrl.value}")
        // Finish events for any URL other than the one recorded as current are treated as stale
        // and ignored.
        if (TextUtils.isEmpty(url) || url != _actualUrl.value) { // Ignore invalid event and preview urls
            return
        }
        // Typed input state belongs to one navigation and is cleared once it finishes.
        panelView.typed = false
        panelView.typedProtocol = null
        // Null means no POST was detected and becomes false; the field is reset so the next page
        // detects afresh.
        panelView.isPostRequest = isPostRequest ?: false
        isPostRequest = null
        // The speed navigation page only needs its navigation state refreshed.
        if (url == Companion.FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL) {
            browser.stopLoading()
            _actualUrl.value
            updateNavigationState(browser)
            return
        }
        // Progress is completed only for loads that began in onPageStarted.
        if (isStandardLoading) {
            panelView.progressHandler.handleLoadingProgress(url, 100)
        }
        // Captured before the flag is cleared, so the history check below still knows whether
        // onPageStarted ran.
        val wasLoaded = isStandardLoading
        isStandardLoading = false
        pageLoadedTimestamp = System.nanoTime()
        // Compared with true because the helper returns a nullable Boolean; a host-not-found error
        // ends processing here.
        if (panelView.errorHandler.wasHostNotFoundError() == true) { // Page finished with error due to host not found
            _actualUrl.value = url
            browser.stopLoading()
            panelView.errorHandler.handleHostNotFoundError(url)
            return
        }

        // Update actual url and title
        if (!panelView.errorHandler.wasError()) {

            if (!TextUtils.isEmpty(url) && _actualUrl.value != url) {
                _actualUrl.value = url
            }
            // The page title replaces the domain-based placeholder only when it is non-empty and
            // different.
            if (!TextUtils.isEmpty(browser.title) && browser.title != panelView.title.value) {
                panelView.title.value = browser.title!!
            }
        }
        // A reload or a finish without a matching onPageStarted writes no history.
        if (!isReload && wasLoaded) { // Don't update history on reload or when the load was not started by onPageStarted
            panelView.historyUpdater?.updateHistory(url)
        }
        // The reload flag set in doUpdateVisitedHistory is consumed by this one finish.
        isReload = false
        updateNavigationState(browser)
        // Cookies are synced after each accepted page finish so they survive across pages.
        CookieSyncUtils.sync()
        panelView.cookieAnalyzer?.onPageFinished(Utils.urlToDomain(browser.url, false))
        panelView.pageLoadingHandler?.handlePageLoadingFinished(
            url,
            browser.originalUrl,
            browser.settings.userAgentString
        )
        panelView.sslHandler.onPageFinished(actualUrl.value, browser, panelView.errorHandler.wasError())
        requestHeadersWorkarounds.onPageFinished(url)
        // The placeholder icon set in onPageStarted is replaced by a fresh default state if no
        // favicon arrived.
        panelView.icon.value?.let { if (it.invalidated) panelView.icon.value = PanelIconState() }

        panelView.autofillApi?.loadApi(url, browser.tag as? Long ?: 0)
        panelView.injectWebPageBehaviorDetectionJs()
        panelView.injectInputFocusedDetectionJs()
        // doUpdateVisitedHistory may already have created the web auth handler for this page; it
        // is only created here when missing.
        if (panelView.webAuthHandler?.obtainWebAuthHandler == null) {
            panelView.webAuthHandler?.createWebAuthHandler(url)
        }
        panelView.translatorManager?.translateOrDetect(url)
        val persistentConfig = PersistentConfig.getInstance(browser.context)
        // The first-run flag is cleared on the first finished page after the time check passes.
        if (persistentConfig.isCmpTimePassed() && persistentConfig.isCmpFirstRun())
            persistentConfig.setCmpFirstRun(false)

    }

    override fun onPageStarted(browser: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(browser, url, favicon)

        Timber.d("PanelWebViewClient, onPageStarted, ${browser.originalUrl} $url")

        // The blob helper script is injected at start so the page can use it early.
        browser.evaluateJavascript(BlobInterface.getInjectionScript(), null)

        //clean up last page
        panelView.webAuthHandler?.destroy()
        panelView.autofillApi?.reset()
        panelView.translatorManager?.translatorReset()
        panelView.chromeClient.jsDialogHandler?.invalidate()

        // Handle custom link
        if (panelView.urlHandler.shouldOverrideUrlLoading(browser, url, panelView.typed)) {
            return
        }

        // Leave SSL error page
        if (url.startsWith(Companion.FILE_ANDROID_ASSET_SSL_ERROR_PAGE_HTML_URL)) {
            browser.stopLoading()
            val uri = url.toUri()
            val urlOrig = uri.getQueryParameter("url")
            if (urlOrig != null) {
                browser.loadUrl(urlOrig)
                _actualUrl.value = urlOrig
            }
            return
        }

        // If an SSL error is shown, reload the url that was supposed to be loaded
        if (panelView.errorHandler.isErrorShown.value?.second == ErrorHandler.ErrorType.SSL_ERROR) {

            val currentUrl = actualUrl.value
            if (currentUrl != null) {
                browser.stopLoading()
                browser.loadUrl(currentUrl)
                return
            }
        }
        panelView.webView.visibility = View.VISIBLE
        // The icon is marked invalidated so onPageFinished knows no real favicon replaced it.
        panelView.icon.value = PanelIconState(null, invalidated = true)
        panelView.title.value = browser.title ?: ""
        isStandardLoading = true
        panelView.progressHandler.handleLoadingProgress(url, 0)
        // With no error shown, the title and icon color are blanked; with an error shown they keep
        // the browser title.
        if (!panelView.errorHandler.isErrorShown()) {
            panelView.title.value = ""
            panelView.icon.value?.color = Color.WHITE
        }
        // A new main page resets SSL tracking: currentUrl becomes the sub-resource key and the old
        // map is dropped.
        _actualUrl.value = url
        currentUrl = url
        isMainFrame = true
        subResourcesUrls.clear()
        updateNavigationState(browser)
        if (panelView.errorHandler.isErrorShown()) {
            // The error page is hidden because a new page has started.
            panelView.errorHandler.hideLoadingError(true)
        }
        panelView.historyUpdater?.cancelHistoryUpdate()
        panelView.sslHandler.onPageStarted()
        panelView.cookieAnalyzer?.onPageStarted(url)
        // The page-loading helper can claim the URL; the load is then stopped and nothing more is
        // done.
        if (panelView.pageLoadingHandler?.handlePageLoadingStarted(url) == true) {
            browser.stopLoading()
            return
        }
        if (url == Companion.FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL) {
            browser.stopLoading()
            return
        } else if (url.contains(Companion.FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL)) {
            // Show phishing error for the url passed to the phishing page
            val urlOrig = url.substring(45)
            // The phishing asset URL carries the blocked address after its prefix; that address
            // becomes the panel URL and title.
            panelView.errorHandler.showPhishingError(urlOrig)
            _actualUrl.value = urlOrig
            panelView.title.value = urlOrig
        }

        // notify oneSignal about url
        CoroutineScope(Dispatchers.Main).launch {
            // OneSignal is told of every started URL that reaches this point, in a new main-thread
            // coroutine scope per call.
            OneSignalManager.urlOpened(url)
        }
    }

    override fun onReceivedError(browser: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(browser, request, error)
        val url = request.url.toString()
        Timber.d("PanelWebViewClient, onReceivedError $url ${panelView.typedProtocol} ${error.errorCode} ${error.description}")

        // Ignore errors from another url
        if (url == browser.url || url == browser.originalUrl || url == actualUrl.value) {

            // Show error message on current page
            val hasError = panelView.errorHandler.handleLoadingError(url, error.errorCode, panelView.typedProtocol, request.method)
            // The helper decides whether the error is shown; only then are progress, URL, title
            // and icon switched to the error state.
            if (hasError) {
                if (isStandardLoading) {
                    // Progress -1 marks the running load as failed.
                    panelView.progressHandler.handleLoadingProgress(browser.url ?: "", -1)
                }
                _actualUrl.value = url
                panelView.title.value = url
                panelView.icon.value = PanelIconState(null, invalidated = false)
                // When the URL handler is an ExternalLinkHandler, the failed URL is passed to it
                // as a web link.
                val handler = panelView.urlHandler as? ExternalLinkHandler
                // Handle error as external link (www)
                handler?.handleExternalLink(url, true)
            }
        }
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, domain: String, realm: String) {
        // Any open auth dialog is hidden so only one is shown at a time.
        panelView.httpAuthDialog?.hideAll()
        // The domain is given an http prefix so urlToDomain can parse it into a display target.
        val target = Utils.urlToDomain("http://$domain", false)
        panelView.httpAuthDialog = cz.obrirel.sbrowser.keychain.http.HttpAuthHandler(view.context, handler, target, realm)
        panelView.httpAuthDialog?.show()
    }

    override fun onReceivedSslError(browser: WebView, handler: SslErrorHandler, error: SslError) {
        Timber.d("PanelWebViewClient, onReceivedSslError, ${browser.originalUrl} ${browser.url} ${error.url}")

        // Errors for sub-resources already recorded for the current page, or for wss URLs, are
        // cancelled without showing anything.
        currentUrl?.let { hostUrl ->
            val currentUrlSubResources = subResourcesUrls[hostUrl]?.map { Utils.removeHttpFromUrl(it) } ?: listOf()
            val errorUrl = Utils.removeHttpFromUrl(error.url)
            if (currentUrlSubResources.contains(errorUrl)) {
                handler.cancel()
                return
            }
            if (error.url.startsWith("wss")) {
                handler.cancel()
                return
            }
        }

        // An error for another domain and path than the original page, whose certificate is not
        // whitelisted, sends the tab to the SSL error page; the else branch hands everything else
        // to sslHandler.
        if (browser.originalUrl != null
            && !browser.originalUrl!!.startsWith(Companion.FILE_ANDROID_ASSET_SSL_ERROR_PAGE_HTML_URL)
            && Utils.urlToDomainAndPath(browser.originalUrl, false) != Utils.urlToDomainAndPath(error.url, false)
            && !SslCertWhitelist.contains(error.certificate)
        ) {
            handler.cancel()
            browser.stopLoading()
            val urlOrig = Utils.urlEncode(error.url)
            val urlOld = browser.url
            val cert = Utils.urlEncode(SslUtils.certToString(error.certificate))
            // The asset URL ends in url=, so the encoded failing URL comes first, followed by the
            // old WebView URL and the encoded certificate text.
            browser.loadUrl("$FILE_ANDROID_ASSET_SSL_ERROR_PAGE_HTML_URL$urlOrig&urlOrig=$urlOld&cert=$cert")
        } else {
            Timber.d("PanelWebViewClient, onReceivedSslError $error ${panelView.typedProtocol} $isMainFrame")
            panelView.sslHandler.onSslError(actualUrl.value, panelView.typedProtocol, isMainFrame, browser, error, handler)
            // The SSL helper may change what can be navigated, so back/forward state is refreshed.
            updateNavigationState(browser)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        return panelView.onRenderProcessGone(view, detail)
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        // Only the new factor is kept; the old one is not used.
        scale = newScale
    }

    /**
     * Deprecated string overload; the framework default of the request overload below forwards to
     * it through its super call.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(browser: WebView, urlOrig: String): Boolean {
        Timber.d("PanelWebViewClient shouldOverrideUrlLoading $urlOrig ${browser.url}")
        // A link navigation is not a POST, and setting false stops shouldInterceptRequest from
        // re-detecting for this page.
        isPostRequest = false
        panelView.webView.visibility = View.VISIBLE

        // Handle custom link
        if (panelView.urlHandler.shouldOverrideUrlLoading(browser, urlOrig, panelView.typed)) {
            // No page events follow an internally handled link, so the title is set by hand.
            fakeOnPageFinished(browser, urlOrig)
            return true
        }

        // Load the typed protocol when only a protocol was requested
        val typedProtocol = panelView.typedProtocol
        // When the user typed a protocol and the link is only a protocol, the typed value is
        // loaded instead.
        if (typedProtocol != null && UrlUtils.isProtocolOnly(urlOrig)) {
            browser.loadUrl(typedProtocol)
            return true
        }
        return false
    }

    /**
     * Back availability comes from BrowserWebView.canGoBackSites, so the WebView must be a
     * BrowserWebView or the cast throws.
     */
    fun updateNavigationState(view: WebView) {
        _navigationState.value =
            PanelNavigationState(view.canGoForward(), (view as BrowserWebView).canGoBackSites())
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Each navigation request resets SSL tracking: the new URL becomes the sub-resource key,
        // with an empty map.
        currentUrl = request.url.toString()
        isMainFrame = request.isForMainFrame
        subResourcesUrls.clear()
        // The header workaround runs first; if it replays the request itself, the default handling
        // is skipped.
        val handledByWorkaround = requestHeadersWorkarounds.handleShouldOverrideUrlLoading(view, request)
        Timber.d("PanelWebViewClient, shouldOverrideUrlLoading $currentUrl ${view.url}")
        if (handledByWorkaround) return true
        return super.shouldOverrideUrlLoading(view, request)
    }

    private var currentUrl: String? = null
    /**
     * Page URL to sub-resource URLs; concurrent types because shouldInterceptRequest adds to it
     * off the UI thread while the UI thread clears it.
     */
    private var subResourcesUrls = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /**
     * Whether the latest navigation request was for the main frame; sslHandler receives it with
     * each SSL error.
     */
    private var isMainFrame: Boolean = true

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        // currentUrl is read once so one request uses a single key even if the UI thread changes
        // the field meanwhile.
        val currentUrlPaireddWithRequest =  currentUrl

        // Had the last URL been loaded as a result of POST request from an HTML form
        if (isPostRequest == null && request.url.toString() == request.requestHeaders["Referer"]) {
            // A request whose URL equals its own Referer is taken as a form resubmission to the
            // same page, and its method decides the POST flag once per page.
            isPostRequest = "POST" == request.method
        }

        // Remember sub resources requested by the current page
        if (!request.isForMainFrame && currentUrlPaireddWithRequest != null) {
            // Only sub-frame requests are recorded, grouped under the page that was current when
            // they arrived.
            subResourcesUrls.computeIfAbsent(currentUrlPaireddWithRequest) {
                CopyOnWriteArrayList()
            }.add(request.url.toString())
        }

        // Stop loading when the login is disabled in the web view
        if (request.requestHeaders != null && request.url.toString().contains("PLATFORM__LOGIN_DISABLED_FROM_WEBVIEW")) {
            // stopLoading is posted to the main looper because this callback runs off the UI
            // thread and WebView must be used from it.
            Handler(Looper.getMainLooper()).post { view!!.stopLoading() }
        }
        panelView.cookieAnalyzer?.shouldInterceptRequest(Utils.urlToDomain(request.url.toString(), false), request)
        return super.shouldInterceptRequest(view, request)
    }

    /**
     * Lazy, so init() runs once, when the first load or navigation needs it, and panelView.webView
     * must exist by then.
     */
    private val requestHeadersWorkarounds by lazy {
        RequestHeadersWorkarounds().apply {
            init()
        }
    }

    /**
     * Gives the listed hosts the extra headers: through the WebView origin allow list when that
     * feature exists, otherwise by reloading their URLs with the headers attached.
     */
    inner class RequestHeadersWorkarounds(
        private val allowedHosts: Set<String> = setOf(
            "prvni-lekarna.cz",
            "armadninoviny.cz",
        ),
        private val extraHeaders: Map<String, String> = mapOf(
            "X-Requested-With" to "",
        )
    ) {
        /**
         * True when the allow-list feature is missing, so loadUrlCompat must attach headers
         * itself.
         */
        private var useFallbackReload = false
        /**
         * URL most recently reloaded with headers; its next navigation event passes through
         * instead of looping.
         */
        private var replayingUrl: String? = null

        fun init() {
            val enabled = WebViewFeature.isFeatureSupported(WebViewFeature.REQUESTED_WITH_HEADER_ALLOW_LIST)
            useFallbackReload = !enabled
            if (!enabled) return
            val origins = buildSet {
                allowedHosts.forEach { host ->
                    add("https://$host")
                    // Each host is allowed both as itself and for all its subdomains over https.
                    add("https://*.$host")
                }
            }
            WebSettingsCompat.setRequestedWithHeaderOriginAllowList(panelView.webView.settings, origins)
        }

        /**
         * Accepts only http or https URLs whose domain is exactly one of the listed hosts; any
         * parsing failure counts as no.
         */
        private fun shouldHandleUrl(url: String): Boolean {
            try {
                val scheme = Uri.parse(url).scheme?.lowercase()
                val host = Utils.urlToDomain(url, false)
                if ((scheme == "http" || scheme == "https") && host in allowedHosts) {
                    return true
                }
            } catch (_: Throwable) {
            }
            return false
        }

        fun loadUrlCompat(url: String, additionalHeaders: Map<String, String>? = null) {
            if (useFallbackReload && shouldHandleUrl(url)) {
                // Later entries win in a Kotlin map sum, so caller headers override extraHeaders
                // on the same key.
                val headers = extraHeaders + (additionalHeaders ?: emptyMap())
                panelView.webView.loadUrl(url, headers)
            } else {
                panelView.webView.loadUrl(url)
            }
        }

        /**
         * For a main-frame GET to a listed host, the first request is cancelled and reloaded with
         * headers, and the matching second request passes; for example a link to a listed page
         * returns true once, then false when the reload reaches here.
         */
        fun handleShouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (view == null || request == null) return false
            if (!request.isForMainFrame) return false

            val uri = request.url ?: return false
            val finalUrl = uri.toString()
            val scheme = uri.scheme?.lowercase() ?: return false
            if (scheme != "http" && scheme != "https") {
                return false
            }

            if (request.method?.uppercase() != "GET") {
                return false
            }

            val host = Utils.urlToDomain(uri.toString(), false)
            if (host !in allowedHosts) return false

            if (replayingUrl == finalUrl) {
                replayingUrl = null
                return false
            }

            replayingUrl = finalUrl
            view.loadUrl(finalUrl, extraHeaders)
            return true
        }

        /**
         * A finished load of the replayed URL clears the marker, so a later visit is replayed
         * again.
         */
        fun onPageFinished(url: String?) {
            if (url != null && replayingUrl == url) {
                replayingUrl = null
            }
        }
    }

    /**
     * Asset page URLs matched across callbacks; the SSL error and phishing ones end in url= so a
     * target URL is appended.
     */
    companion object {
        const val FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL = "file:///android_asset/phishing_page.html?url="
        const val FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL = "file:///android_asset/sn_page.html"
        const val FILE_ANDROID_ASSET_SSL_ERROR_PAGE_HTML_URL = "file:///android_asset/ssl_error_page.html?url="
    }
}
