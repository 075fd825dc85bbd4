/*
 * Adapts the shared browser error handling to a preview panel. Back-to-safety becomes a preview
 * go-back action, and links meant for a new panel go to the window opener. Phishing and SSL error
 * pages also refresh the address bar with the affected URL.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView

class PreviewErrorHandler(
    view: BrowserView,
    private val previewView: PreviewView,
    private val listener: PreviewView.PreviewWindowOpener,
) : BrowserErrorHandler(view) {

    override fun onBackToSafetyClicked() {
        previewView.actionListener.onAction(PreviewAction.GoBack())
    }

    override fun onCustomUrlClick(url: String, inNewPanel: Boolean) {
        if (inNewPanel) {
            listener.onTargetBlankClicked(url)
        } else {
            // Same-panel clicks keep the base behavior; false is passed because this branch runs
            // only when inNewPanel is false.
            super.onCustomUrlClick(url, false)
        }
    }

    override fun showPhishingError(originalUrl: String) {
        super.showPhishingError(originalUrl)
        previewView.updateAddressBar(originalUrl, true)
    }

    override fun showSslError(
        webView: WebView,
        sslError: SslError,
        sslErrorHandler: SslErrorHandler,
        topLevelUrl: String?,
    ) {
        super.showSslError(webView, sslError, sslErrorHandler, topLevelUrl)
        previewView.updateAddressBar(webView.originalUrl, true)
    }
}
