/*
 * Decides how a preview panel handles a link that may have to be opened outside the browser.
 * Registered extra handlers are asked first, in the order they were added, and the first one that
 * accepts ends the search. After that, a navigation error leads to launching a matching app.
 * Otherwise the ExternalLinkChecker's result chooses between showing a not-available message,
 * starting its intent or loading a fallback URL. Each path that returns true has acted on the
 * panel through the PanelActionListener, and false leaves the link to the caller.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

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

class PreviewExternalLinkHandler(
    private val context: Context,
    private val panelActionListener: PanelActionListener
) : ExternalLinkHandler {

    private val additionalHandlers = mutableListOf<ExternalLinkHandler>()
    private val checker = ExternalLinkChecker(context)

    /**
     * Used after a navigation error: when the checker finds a launch intent for the URL, the panel
     * is closed before the app is started, and false means no app matched.
     */
    private fun handleFailingExternalLink(url: String): Boolean {
        val appIntent = checker.getLaunchIntent(url)
        if (appIntent != null) {
            appIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            panelActionListener.closePanel()

            context.startActivity(appIntent)
            return true
        }

        return false
    }

    fun addHandler(handler: ExternalLinkHandler): Boolean {
        return additionalHandlers.add(handler)
    }

    override fun handleExternalLink(
        url: String,
        navigationError: Boolean,
        isTyped: Boolean
    ): Boolean {

        // Extra handlers receive only the URL and the error flag, not isTyped.
        additionalHandlers.forEach { handler ->
            if (handler.handleExternalLink(url, navigationError)) {
                return true
            }
        }

        if (navigationError) {
            return handleFailingExternalLink(url)
        }

        val result = checker.checkExternalLink(url, isTyped)
        result?.let {
            // The message path stops loading and goes back, so the panel leaves the link it could
            // not open.
            if (it.shouldShowAppNotAvailableMsg()) {
                Toast.makeText(context, R.string.application_illegal_state, Toast.LENGTH_LONG).show()
                panelActionListener.stopLoading()
                panelActionListener.goBackward()
                return true
            }

            if (it.intent != null) {
                try {
                    panelActionListener.stopLoading()
                    panelActionListener.goBackward()
                    // Going back first moves the preview away from the link's page; a preview
                    // listener that cannot go back any further is also closed.
                    if (panelActionListener is PanelPreviewFragment.PreviewPanelActionListener && !panelActionListener.canGoBack()) {
                        panelActionListener.closePanel()
                    }
                    context.startActivity(it.intent)
                    return true
                } catch (e: Exception) {
                    Analytics.logNonFatalException(e)
                }
            }

            if (!TextUtils.isEmpty(it.intentFallbackUrl)) {
                val fallbackUrl = UrlUtils.addProtocolIfMissing(it.intentFallbackUrl)
                // Comparing with the requested URL avoids loading the same address again: a
                // fallback that equals url once its protocol is added ends with false.
                if (url != fallbackUrl) {
                    panelActionListener.stopLoading()
                    panelActionListener.loadUrl(fallbackUrl)
                    return true
                }
            }
        }
        return false
    }
}
