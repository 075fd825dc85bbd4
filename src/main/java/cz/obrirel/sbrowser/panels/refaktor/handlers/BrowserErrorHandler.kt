/*
 * Shows and removes error pages over a panel's WebView for loading failures, unresolved hosts,
 * WebView crashes, phishing and SSL errors. Every show path builds an error view and passes it to
 * showView, which wires the view's back and proceed buttons, puts it in the panel's error
 * placeholder, hides the WebView and publishes the error type in isErrorShown. That LiveData holds
 * a pair of current and shown error: clearErrorFlag nulls only the second half, and
 * hideLoadingError resets the whole value to null. An SSL error keeps its SslErrorHandler until
 * cancel() rejects it, and subclasses can override the back, proceed and custom-URL callbacks.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.browser.BrowserUtils
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.panels.refaktor.view.IBrowserErrorView
import cz.obrirel.sbrowser.persistance.SearchChangeUtils
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware
import cz.obrirel.sbrowser.ssl.SslCertWhitelist
import cz.obrirel.sbrowser.ssl.SslErrorActionListener
import cz.obrirel.sbrowser.ssl.SslErrorPageView
import cz.obrirel.sbrowser.view.BaseWebViewErrorView
import cz.obrirel.sbrowser.view.IWebViewErrorView
import cz.obrirel.sbrowser.view.PageNotAvailableView
import cz.obrirel.sbrowser.view.phishing.PhishingPageErrorView
import androidx.lifecycle.MutableLiveData

open class BrowserErrorHandler(panelView: IBrowserErrorView) : ErrorHandler {

    private val panelView: IBrowserErrorView = panelView

    /**
     * The error view now attached to the placeholder; showView sets it and a full hideLoadingError
     * clears it, and configuration changes and the connectivity check read it.
     */
    private var webViewErrorView: IWebViewErrorView? = null
    /**
     * Handler from the latest showSslError, kept so cancel() can reject the pending request;
     * cancel() sets it back to null.
     */
    private var sslErrorHandler: SslErrorHandler? = null

    /**
     * Store information about error shown in form of pair of current error and shown error
     * First arg - current error, second arg - shown error, null once the error flag is cleared
     */
    override val isErrorShown: MutableLiveData<Pair<ErrorHandler.ErrorType?, ErrorHandler.ErrorType?>> = MutableLiveData()
    /**
     * Both flags are reset to false by clearErrorFlag; while one is true, handleHostNotFoundError
     * moves through history in that direction instead of redirecting to search.
     */
    private var isGoBack: Boolean = false
    private var isGoForward: Boolean = false

    private fun getCurrentError() : ErrorHandler.ErrorType? {
        return isErrorShown.getValue()?.first
    }

    /**
     * Hide content of loading error
     */
    private fun hideLoadingErrorContent() {
        Timber.d("BrowserErrorHandler, hideLoadingErrorContent")
        webViewErrorView?.hideContent()
        // The placeholder and webViewErrorView stay in place, so only the error content hides and
        // the WebView shows again on top.
        panelView.getWebView().visibility = View.VISIBLE
        panelView.getWebView().requestFocus()
    }

    /**
     * Redirects to search, since given URL can be user query.
     */
    private fun redirectToSearchIfNecessary(url: String): Boolean {
        Timber.d("BrowserErrorHandler, redirectToSearchIfNecessary")

        // Empty URLs and the bundled asset page are never redirected, so the method returns false
        // for them.
        if (!TextUtils.isEmpty(url) && "file:///android_asset/sn_page.html" != url) {

            val host = Utils.urlToDomain(url, false)

            // A URL whose host is already the search domain is not turned into another search.
            return if (host == "search.portal.example") {
                false

            } else {
                // The URL without its http prefix becomes the search query; the !! means a null
                // search URL throws here.
                val query = Utils.removeHttpFromUrl(url)
                val searchUrl = SearchChangeUtils.getSearchUrl(panelView.obtainContext(), query, null)
                panelView.loadUrl(searchUrl!!, false)
                Analytics.logEvent(AnalyticsEvent.EVENT_SEARCH_URL_NAME_NOT_RESOLVED_REDIRECT)

                true
            }
        }

        return false
    }

    /**
     * Sets default focus in loading error
     */
    private fun requestFocus() {
        if (!panelView.getWebView().hasFocus()) {
            panelView.getWebView().requestFocus()
        }
    }

    private fun showLoadingError(errorCode: Int) {
        Timber.d("BrowserErrorHandler, showLoadingError")
        val view = PageNotAvailableView(panelView.obtainContext())
        var type: ErrorHandler.ErrorType

        // Host-not-found codes caused by missing connectivity show the offline page (showError(0))
        // typed LOADING; other host-not-found codes become HOST_NOT_FOUND without a showError
        // call; every other code is shown as is and typed LOADING.
        if (BrowserUtils.isHostNotFindError(errorCode)) {
            if (BrowserUtils.isNetworkError(panelView.obtainContext(), errorCode)) {
                // device is not connected to internet, show appropriate error page, if no internet
                view.showError(0)
                type = ErrorHandler.ErrorType.LOADING
            } else {
                type = ErrorHandler.ErrorType.HOST_NOT_FOUND
            }
        } else {
            view.showError(errorCode)
            type = ErrorHandler.ErrorType.LOADING
        }

        showView(view, type)
    }

    /**
     * The listener closes over type, so a proceed click behaves differently for phishing pages
     * than for other error pages.
     */
    private fun showView(view: IWebViewErrorView, type: ErrorHandler.ErrorType = ErrorHandler.ErrorType.LOADING) {
        view.setWebViewErrorListener(object : BaseWebViewErrorView.WebViewErrorListener {
            override fun onBackToSafetyClicked(toHomePage: Boolean) {
                this@BrowserErrorHandler.onBackToSafetyClicked(toHomePage)
            }

            override fun onProceedClicked(originalUrl: String) {
                if (type == ErrorHandler.ErrorType.PHISHING) {
                    // change title before proceeding to the original url
                    panelView.getWebView().evaluateJavascript("document.title = 'Phishing Error - proceed';") {
                        clearErrorFlag()
                        panelView.loadUrl(originalUrl, false, true)
                        this@BrowserErrorHandler.onProceedClicked()
                    }
                } else {
                    clearErrorFlag()
                    panelView.loadUrl(originalUrl, false, true)
                    this@BrowserErrorHandler.onProceedClicked()
                }
            }
        })
        // Clearing the placeholder first means it holds only one error view at a time.
        panelView.getErrorPlaceholder().removeAllViews()
        panelView.getErrorPlaceholder().addView(view as View)
        panelView.getErrorPlaceholder().visibility = View.VISIBLE
        (view as View).visibility = View.VISIBLE
        webViewErrorView = view
        requestFocus()
        // INVISIBLE hides the WebView but keeps its layout space, unlike GONE.
        panelView.getWebView().visibility = View.INVISIBLE

        // disable CoordinatorLayout scroll
        panelView.getWebView().setNestedScrollingEnabled(false)

        // A fresh error sets the current and the shown error to the same type.
        isErrorShown.setValue(Pair(type, type))
        Timber.d("BrowserErrorHandler, showView")
    }

    /**
     * With toHomePage the configured home page is loaded; otherwise the overridable no-argument
     * version runs, which by default steps back in history.
     */
    fun onBackToSafetyClicked(toHomePage: Boolean) {
        if (toHomePage) {
            val homePageUrl = SeznamSoftware.getHomePageUrl(panelView.obtainContext())
            panelView.loadUrl(homePageUrl)
        } else {
            onBackToSafetyClicked()
        }
    }

    /**
     * This method should go back in Panel history
     */
    open fun onBackToSafetyClicked() {
        panelView.goBackward()
    }

    override fun handleLoadingError(failingUrl: String, errorCode: Int, typedProtocol: String?, method: String?): Boolean {
        Timber.d("BrowserErrorHandler, handleLoadingError $failingUrl $errorCode $typedProtocol")

        // https connection error -> try http
        if (typedProtocol == null && UrlUtils.getProtocol(failingUrl) == "https"
                && BrowserUtils.isKindConnectionError(errorCode)) {
            val url = failingUrl.replaceFirst("https://", "http://")
            panelView.getWebView().stopLoading()
            panelView.getWebView().loadUrl(url)
            return false
        }

        // http 404 -> try https
        if (typedProtocol == null && UrlUtils.getProtocol(failingUrl) == "http"
                && BrowserUtils.isKindOf404Error(errorCode)) {
            val url = failingUrl.replaceFirst("http://", "https://")
            panelView.getWebView().stopLoading()
            panelView.getWebView().loadUrl(url)
            return false
        }

        // reload failed POST request
        if ("POST" == method && -1 == errorCode) {
            panelView.getWebView().stopLoading()
            panelView.getWebView().loadUrl(failingUrl)
            return false
        }

        showLoadingError(errorCode)
        return true
    }

    /**
     * Going back takes priority over going forward; with neither flag set the URL may be
     * redirected to search, and that result is discarded.
     */
    override fun handleHostNotFoundError(url: String) {
        if(isGoBack) {
            isGoBack = true
            panelView.goBackward()
        } else {
            if(isGoForward) {
                isGoForward = true
                panelView.goForward()
            } else {
                redirectToSearchIfNecessary(url)
            }
        }
    }

    override fun showWebviewCrashError() {
        val view = PageNotAvailableView(panelView.obtainContext())
        // The report action runs only when panelView is a BrowserView; otherwise the click does
        // nothing.
        view.showWebviewCrashError {
            val browserView = panelView as? BrowserView
            browserView?.reportWebviewCrash()
        }
        showView(view, ErrorHandler.ErrorType.WEBVIEW_CRASH)
    }

    override fun onConfigurationChanged() {
        if (webViewErrorView != null) {
            webViewErrorView!!.onConfigurationChanged()
        }
    }

    override fun showPhishingError(originalUrl: String) {
        // Link clicks on the phishing page go through onCustomUrlClick, so subclasses can decide
        // where they open.
        showView(PhishingPageErrorView(panelView.obtainContext(), originalUrl) { url: String, inNewPanel: Boolean -> onCustomUrlClick(url, inNewPanel) }, ErrorHandler.ErrorType.PHISHING)
    }

    override fun showSslError(webView: WebView, sslError: SslError, sslErrorHandler: SslErrorHandler, topLevelUrl: String?) {
        Timber.d("BrowserErrorHandler, showSslError")
        this.sslErrorHandler = sslErrorHandler

        val sslErrorActionListener = object: SslErrorActionListener {
            override fun onCancel() {
                sslErrorHandler.cancel()
                onBackToSafetyClicked(false)
            }

            override fun onProceed() {
                // whitelist the certificate and proceed
                SslCertWhitelist.add(sslError.certificate)
                clearErrorFlag()

                // change title before proceeding
                webView.evaluateJavascript("document.title = 'Ssl Error - proceed';") { s ->
                    sslErrorHandler.proceed()
                    webView.clearSslPreferences()
                    onProceedClicked()
                }

            }
        }

        showView(SslErrorPageView(panelView.obtainContext(), sslErrorActionListener), ErrorHandler.ErrorType.SSL_ERROR)
    }

    /**
     * Returns true only when an SSL request was pending; since the handler is nulled, a second
     * call returns false.
     */
    override fun cancel(): Boolean {
        sslErrorHandler?.cancel()
        val result: Boolean = sslErrorHandler != null
        sslErrorHandler = null

        return result
    }

    /**
     * True only when the attached view is a PageNotAvailableView and it reports a connectivity
     * error.
     */
    override fun isConnectivityErrorShown(): Boolean {
        return webViewErrorView != null
                && webViewErrorView is PageNotAvailableView
                && (webViewErrorView as PageNotAvailableView).isShowingConnectivityError
    }

    /**
     * Connectivity is checked first and reloads only when the network is back. The phishing and
     * SSL checks read the shown error, so after clearErrorFlag has nulled it they no longer
     * trigger a reload.
     */
    override fun reloadWhenRestored(): Boolean {
        Timber.d("BrowserErrorHandler, reloadWhenRestored")

        // reload to fix broken connectivity
        if (isConnectivityErrorShown()
                && Utils.isNetworkAvailable(panelView.obtainContext())) {
            panelView.reload()
            return true
        }

        // reload phishing error
        if (ErrorHandler.ErrorType.PHISHING.equals(isErrorShown.getValue()?.second)) {
            panelView.reload()
            return true
        }

        // reload ssl error
        if (ErrorHandler.ErrorType.SSL_ERROR.equals(isErrorShown.getValue()?.second)) {
            panelView.reload()
            return true
        }

        return false
    }

    override fun hideLoadingError(keepBackground: Boolean) {
        Timber.d("BrowserErrorHandler, hideLoadingError $keepBackground")
        // keepBackground only hides the content, except for SSL errors, which are always torn down
        // fully, together with the LiveData value and the nested scrolling.
        if (keepBackground && ErrorHandler.ErrorType.SSL_ERROR != getCurrentError()) {
            hideLoadingErrorContent()
        } else {
            panelView.getErrorPlaceholder().visibility = View.GONE
            panelView.getErrorPlaceholder().removeAllViews()
            webViewErrorView = null
            panelView.getWebView().visibility = View.VISIBLE
            isErrorShown.setValue(null)

            // enable CoordinatorLayout scroll
            panelView.getWebView().setNestedScrollingEnabled(true)
        }
    }

    override fun clearErrorFlag() {
        Timber.d("BrowserErrorHandler, clearErrorFlag")
        // A pair (SSL_ERROR, SSL_ERROR) becomes (SSL_ERROR, null), keeping the current error while
        // marking none shown; a null value stays null.
        isErrorShown.setValue(if (getCurrentError() != null) Pair(getCurrentError()!!, null) else null)
        isGoBack = false
        isGoForward = false
    }

    /**
     * The default loads the URL in this panel and ignores inNewPanel.
     */
    open fun onCustomUrlClick(url: String, inNewPanel: Boolean) {
        panelView.loadUrl(url)
    }

    open fun onProceedClicked() {
        // empty, can be overridden in subclass
    }
}
