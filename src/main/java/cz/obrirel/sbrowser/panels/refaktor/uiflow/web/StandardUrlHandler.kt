/*
 * Screens WebView navigations in a fixed order. Null and content URLs pass through, and
 * cnet-prefixed URLs are swallowed. Hosts on the HSTS list are reloaded over https. For
 * cross-domain or phishing URLs, it then shows a phishing warning page, hands tel and mailto links
 * to another app, passes the link to an external handler, or downloads blob URLs. isFirstUrlSafe
 * and safeUrl carry state between calls: the first phishing hit may pass once, and every
 * cross-domain URL that gets past the warning check becomes the new safe URL.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.hsts.Hsts
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.panels.fragment.BlobInterface
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.handlers.ExternalLinkHandler
import cz.obrirel.sbrowser.phishing.PhishingHelper

class StandardUrlHandler(
    private val phishingHelper: PhishingHelper,
    private val externalLinkHandler: ExternalLinkHandler? = null,
    private var isFirstUrlSafe: Boolean = false,
) : IUrlHandler, ExternalLinkHandler, BrowserComponent {

    /**
     * Last URL that got past the phishing check; its fragment is compared with the current page's
     * fragment.
     */
    private var safeUrl: String? = null

    override fun shouldOverrideUrlLoading(
        view: WebView,
        urlOrig: String?,
        isTyped: Boolean,
        isPopUp: Boolean,
    ): Boolean {
        Timber.d("StandardUrlHandler, shouldOverrideUrlLoading ${view.getUrl()} ${urlOrig}")
        if (urlOrig != null && !urlOrig.startsWith("content://")) {

            if (urlOrig.startsWith("cnet")) {
                return true
            }

            // An http address of a host on the HSTS list loads as https instead.
            val hstsUrl = Hsts.processUrl(urlOrig)
            // The reload runs after this callback returns, via post; returning true cancels the
            // original http navigation.
            if (hstsUrl != urlOrig && hstsUrl.startsWith("https://")) {
                view.post {
                    view.stopLoading()
                    view.loadUrl(hstsUrl)
                }
                return true
            }

            val isPhishingSite = phishingHelper.isUrlPhishingSite(urlOrig)
            // When Utils.getDomainFromUrl gives the same domain for the current and target URL and
            // the target is not phishing, every check below is skipped and the method returns
            // false.
            if (Utils.getDomainFromUrl(view.getUrl()) != Utils.getDomainFromUrl(urlOrig) || isPhishingSite) {
                val url = view.getUrl()
                val hash: String? = when {
                    url?.contains("#") == true -> url.substringAfter("#")
                    else -> null
                }
                // Only a current URL with a fragment is compared against the last safe URL
                val isHashChanged = hash != null && hash == safeUrl?.substringAfter("#")

                // A phishing URL is blocked unless the first-URL allowance is still set or the
                // fragments match; the target is passed to the bundled warning page as its url
                // query parameter.
                if (!isFirstUrlSafe && !isHashChanged && isPhishingSite) {
                    view.post {
                        view.stopLoading()
                        view.loadUrl("file:///android_asset/phishing_page.html?url=$urlOrig")
                    }
                    return true
                }

                // Reaching here uses up the one-time allowance and records urlOrig as the safe
                // URL, even if a later branch still intercepts it.
                isFirstUrlSafe = false
                safeUrl = urlOrig
                if (urlOrig.startsWith("tel:") || urlOrig.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlOrig))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If no app handles the scheme, the failure is only logged and the URL is
                    // still reported as handled.
                    try {
                        view.context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Timber.d("StandardUrlHandler, no activity for ${urlOrig}")
                    }
                    return true
                }

                // isTyped is passed through to the external handler; a true result stops the
                // WebView from loading the page itself.
                if (handleExternalLink(urlOrig, false, isTyped)) {
                    view.stopLoading()
                    return true
                }

                if (BlobInterface.Companion.downloadBlobUrl(urlOrig, view, false)) {
                    view.stopLoading()
                    return true
                }
            }
        }

        return false
    }

    /**
     * The protocol is added before delegation; with no externalLinkHandler the result is false.
     */
    override fun handleExternalLink(url: String, error: Boolean, isTyped: Boolean): Boolean  {
        val updatedUrl = UrlUtils.addProtocolIfMissing(url)
        return externalLinkHandler?.handleExternalLink(updatedUrl, error, isTyped)?:false
    }
}
