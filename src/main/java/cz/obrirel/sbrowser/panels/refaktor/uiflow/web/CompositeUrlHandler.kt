/*
 * Chains two URL handlers for a WebView. The built-in standard handler decides first. Only when it
 * lets the load go ahead is the optional, externally assigned handler asked, and loading is
 * stopped if that one claims the URL.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.web

import android.webkit.WebView
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.refaktor.handlers.ExternalLinkHandler
import cz.obrirel.sbrowser.phishing.PhishingHelper

class CompositeUrlHandler(
    phishingHelper: PhishingHelper, externalLinkHandler: ExternalLinkHandler? = null,
    isFirstUrlSafe: Boolean = false,
) : IUrlHandler, ExternalLinkHandler {
    private val standardUrlHandler = StandardUrlHandler(phishingHelper, externalLinkHandler, isFirstUrlSafe)
    var externalUrlHandler: IUrlHandler? = null

    override fun shouldOverrideUrlLoading(
        view: WebView,
        urlOrig: String?,
        isTyped: Boolean,
        isPopUp: Boolean,
    ): Boolean {
        Timber.d("CompositeUrlHandler, shouldOverrideUrlLoading")

        if (standardUrlHandler.shouldOverrideUrlLoading(view, urlOrig, isTyped, isPopUp)) {
            return true
        }
        // A null externalUrlHandler counts as not handled, so the WebView keeps loading.
        val external = externalUrlHandler?.shouldOverrideUrlLoading(view, urlOrig, isTyped, isPopUp) ?: false
        if (external) {
            view.stopLoading()
        }
        return external
    }

    override fun handleExternalLink(url: String, error: Boolean, isTyped: Boolean): Boolean {
        // The isTyped argument is not forwarded to the standard handler.
        return standardUrlHandler.handleExternalLink(url, error)
    }

}
