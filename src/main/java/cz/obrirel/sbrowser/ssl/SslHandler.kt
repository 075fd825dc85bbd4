/*
 * Tracks how secure the page in a WebView is and answers the WebView's SSL errors. The WebView
 * client is expected to call onPageStarted at the start of each load, then onLoadResource,
 * onPageFinished and onSslError as events arrive. These calls share the flags hasHttpContent,
 * didPageFinished and isPageLoadHandled, and they report an integer state through publishState,
 * which stores it in sslState and notifies the SslStateListener. Main-frame SSL errors on https or
 * file pages either proceed because the certificate is whitelisted or go to the optional
 * presenter, and other SSL errors are cancelled.
 */
package cz.obrirel.sbrowser.ssl

import androidx.core.net.toUri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchView
import cz.obrirel.sbrowser.panels.refaktor.handlers.ProgressHandler

import java.net.MalformedURLException
import java.net.URL

/**
 * When onShowListener is null, showSslError does nothing for a non-whitelisted certificate beyond
 * publishing SSL_ERROR.
 */
class SslHandler(
    private val progressHandler: ProgressHandler,
    private val sslStateListener: SslStateListener,
    private val onShowListener: SslErrorPageView.SslErrorPagePresenter? = null
) {
    /**
     * Whether webview has any content from unencrypted http domain. If this is true, then the page
     * is not fully secured by https.
     */
    var hasHttpContent: Boolean = false
        private set

    /**
     * Indicates that [onPageFinished] was invoked at least once on the internal [WebView].
     */
    private var didPageFinished: Boolean = false

    /**
     * Whether [onPageFinished] was already invoked for current page load. Can switch back to false in
     * [onLoadResource], in this case [onPageFinished] is artificially invoked to update
     * the ssl state.
     */
    private var isPageLoadHandled: Boolean = false
    /**
     * Last value passed to publishState: 0 for no secure state, otherwise one of the SearchView
     * SSL constants.
     */
    var sslState: Int = 0
        private set

    /**
     * Http url loaded after an ssl error, see [tryHttpContent].
     */
    private var tryHttpContentAfterSslError: String? = null

    /**
     * Matches the protocol by prefix, so "file" from java.net.URL matches.
     */
    private fun isFile(protocol: String): Boolean {
        return protocol.startsWith("file")
    }

    private fun isHttps(protocol: String): Boolean {
        return protocol.startsWith("https")
    }

    /**
     * Clearing the WebView's stored SSL decisions after proceeding means a later error for the
     * same host reaches onSslError again.
     */
    private fun proceedAndForget(webView: WebView, sslErrorHandler: SslErrorHandler) {
        sslErrorHandler.proceed()
        // Proceed, but clear remembered ssl decisions from webView.
        webView.clearSslPreferences()
    }

    /**
     * Saves current [state] and notify listener.
     */
    private fun publishState(state: Int) {
        sslState = state
        sslStateListener.onSslStateChanged(state)
    }

    /**
     * SSL_ERROR is published before the whitelist check, so even a whitelisted certificate that
     * proceeds leaves the error state showing.
     */
    private fun showSslError(webView: WebView, sslError: SslError, sslErrorHandler: SslErrorHandler, topLevelUrl: String?) {
        publishState(SearchView.SSL_ERROR)
        val certificate = sslError.certificate
        if (SslCertWhitelist.contains(certificate)) {
            proceedAndForget(webView, sslErrorHandler)
            return
        }
        onShowListener?.showSslError(webView, sslError, sslErrorHandler, topLevelUrl)
    }

    private fun tryHttpContent(
        typedProtocol: String?,
        topLevelUrl: String?,
        view: WebView,
        error: SslError,
        handler: SslErrorHandler
    ): Boolean {
        Timber.d("SslHandler, tryHttpContent ${topLevelUrl}\n${view.url}\n${view.originalUrl}\n${error.url}\n${error.certificate.issuedTo}")
        if (typedProtocol == null && isHttps((view.url ?: error.url)!!) && view.url?.let { it.toUri() }?.host == error.url.toUri().host && ((view.url == null) || view.url!!.startsWith("https://"))) {
            if (tryHttpContentAfterSslError == null || tryHttpContentAfterSslError!!.replaceFirst("http://", "https://") != view.url) {
                if (view.url != null) {
                    val httpVersionOfUrl = view.url!!.replaceFirst("https://", "http://")
                    view.stopLoading()
                    handler.cancel()
                    tryHttpContentAfterSslError = httpVersionOfUrl
                    view.loadUrl(httpVersionOfUrl)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only the first plain-http resource of a load does anything; after hasHttpContent is set,
     * further resources are ignored until onPageStarted resets it.
     */
    fun onLoadResource(topLevelUrl: String?, webView: WebView, url: String?) {
        if (!hasHttpContent && url?.startsWith("http://") == true) {
            hasHttpContent = true
            if (didPageFinished) {
                // If ssl handler missed onPageFinished, we update state here
                isPageLoadHandled = false
                // Resetting isPageLoadHandled lets the guarded block in onPageFinished run again,
                // so a finished https page changes to a mixed-content state.
                onPageFinished(topLevelUrl, webView, false)
            }
        }
    }

    /**
     * The isPageLoadHandled guard publishes the state once per load; for example, a
     * non-whitelisted, non-EV certificate with hasHttpContent true publishes SSL_OK_MIXED and
     * returns.
     */
    fun onPageFinished(topLevelUrl: String?, webView: WebView, wasLoadingError: Boolean) {
        didPageFinished = true
        tryHttpContentAfterSslError = null

        if (!isPageLoadHandled) {
            isPageLoadHandled = true

            if (wasLoadingError) {
                publishState(0)
                return
            }
            // The WebView has no certificate for a page that was not loaded over https, which
            // leads to state 0.
            val certificate: SslCertificate? = webView.certificate

            if (certificate != null) {
                if (SslCertWhitelist.contains(certificate)) {
                    publishState(SearchView.SSL_ERROR)
                    return
                } else {
                    if (hasHttpContent) {
                        // icon_ssl_mixed
                        publishState(
                            when {
                                SslUtils.isExtendedValidation(certificate) -> SearchView.SSL_OK_EV_MIXED
                                else -> SearchView.SSL_OK_MIXED
                            }
                        )
                        return
                    } else {
                        // icon_ssl_ev
                        if (SslUtils.isExtendedValidation(certificate)) {
                            publishState(SearchView.SSL_OK_EV)
                        } else {
                            // No Ssl
                            publishState(0)
                        }
                    }
                }
            } else {
                publishState(0)
            }

            // Reached only when no earlier branch returned, so a plain-http top-level URL replaces
            // the 0 or SSL_OK_EV just published with SSL_ERROR.
            if (topLevelUrl?.startsWith("http://") == true) {
                publishState(SearchView.SSL_ERROR)
            }
        }
    }

    /**
     * Starts every load with cleared flags and state 0, so nothing from the previous page carries
     * over.
     */
    fun onPageStarted() {
        didPageFinished = false
        isPageLoadHandled = false
        hasHttpContent = false
        tryHttpContentAfterSslError = null
        publishState(0)
    }

    fun onSslError(
        topLevelUrl: String?,
        typedProtocol: String?,
        isMainFrame: Boolean,
        webView: WebView,
        sslError: SslError,
        sslErrorHandler: SslErrorHandler
    ) {
        Timber.d("SslHandler, onSslError ${topLevelUrl} ${webView.url} ${webView.originalUrl} ${sslError.url}")
        try {
            // The top-level URL takes precedence over the WebView's current URL; if parsing fails,
            // the catch below cancels the request.
            val url = URL(topLevelUrl ?: webView.url)
            val urlError = URL(sslError.url)
            val https = isHttps(url.protocol)
            tryHttpContentAfterSslError = null
            // File pages are handled like https pages, so their main-frame errors reach
            // showSslError as well.
            if (https || isFile(url.protocol)) {
                if (!isMainFrame) {
                    // Ssl errors outside of the main frame are cancelled
                    sslErrorHandler.cancel()
                    return
                }
                showSslError(webView, sslError, sslErrorHandler, topLevelUrl)
                // Progress is forced to 100, and isPageLoadHandled is set so that a later
                // onPageFinished does not overwrite SSL_ERROR.
                progressHandler.handleLoadingProgress(sslError.url, 100)
                isPageLoadHandled = true
            } else {
                // An SSL error under a non-https, non-file top-level page is cancelled without
                // showing anything.
                sslErrorHandler.cancel()
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            sslErrorHandler.cancel()
        }
    }
}
