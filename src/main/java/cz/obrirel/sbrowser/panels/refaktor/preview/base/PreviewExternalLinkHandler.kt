/*
 * Decides what a preview panel does with URLs it should not load itself. Added handlers are asked
 * first, in the order they were added, and the first one returning true ends the search. A load
 * that failed is passed to an app launch intent. Otherwise the checker's result can show an
 * app-not-available message, start an app intent or load a fallback URL. Every path returns true
 * only when it has handled the URL.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.panels.fragment.ExternalLinkChecker
import cz.obrirel.sbrowser.panels.refaktor.handlers.ExternalLinkHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener

class PreviewExternalLinkHandler(private val context: Context, private val panelActionListener: PanelActionListener) :
    ExternalLinkHandler {

    private val checker: ExternalLinkChecker = ExternalLinkChecker(context)
    private val additionalHandlers = mutableListOf<ExternalLinkHandler>()

    private fun handleFailingExternalLink(urlStr: String): Boolean {
        val i = checker.getLaunchIntent(urlStr)
        if (i != null) {
            // Assigning replaces any flags the checker set on the intent.
            i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP

            // The panel is closed before the external activity starts.
            panelActionListener.closePanel()
            context.startActivity(i)

            return true
        }

        return false
    }

    fun addHandler(handler: ExternalLinkHandler): Boolean {
        return additionalHandlers.add(handler)
    }

    override fun handleExternalLink(url: String, error: Boolean, isTyped: Boolean): Boolean {
        for (h in additionalHandlers) {
            // Added handlers get only url and error; isTyped is not passed on.
            val result = h.handleExternalLink(url, error)
            if (result) {
                return true
            }
        }
        if (error) {
            return handleFailingExternalLink(url)
        } else {
            val result = checker.checkExternalLink(url, isTyped)
            if (result != null) {
                if (result.shouldShowAppNotAvailableMsg()) {
                    Toast.makeText(context, R.string.application_illegal_state, Toast.LENGTH_LONG).show()
                    panelActionListener.stopLoading()
                    panelActionListener.goBackward()
                    return true
                }

                result.intent?.let {
                    try {
                        panelActionListener.stopLoading()
                        panelActionListener.goBackward()
                        // Closes the panel when going back leaves it with no page left to show.
                        if (panelActionListener is PreviewView.PreviewPanelActionListener && !panelActionListener.canGoBack()) {
                            panelActionListener.closePanel()
                        }
                        context.startActivity(it)
                        return true
                    } catch (e: Exception) {
                        // A failed launch is logged, and the method then tries the fallback URL
                        // below.
                        Analytics.logNonFatalException(e)
                    }
                }

                if (!TextUtils.isEmpty(result.intentFallbackUrl)) {
                    val fallbackUrl = UrlUtils.addProtocolIfMissing(result.intentFallbackUrl)
                    // Skips a fallback equal to the current URL so the same URL is not loaded
                    // again.
                    if (url != fallbackUrl) {
                        panelActionListener.stopLoading()
                        panelActionListener.loadUrl(fallbackUrl!!)
                        return true
                    }
                }
            }

            return false
        }
    }
}
