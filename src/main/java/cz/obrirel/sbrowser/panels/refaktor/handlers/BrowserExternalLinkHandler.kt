/*
 * Decides whether a navigation should leave the browser for another app. handleExternalLink asks
 * the added handlers first, in insertion order. It then launches an app for failed loads, checks
 * map links, and finally acts on the ExternalLinkChecker result. That result can show a toast and
 * go back, start its intent, or load its fallback URL. A true result means the link was consumed,
 * and loading was stopped or replaced.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.UrlUtils
import cz.obrirel.sbrowser.panels.fragment.ExternalLinkChecker
import cz.obrirel.sbrowser.panels.fragment.MapyChecker
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener
import cz.obrirel.sbrowser.persistance.PersistentConfig

class BrowserExternalLinkHandler(private val panelView: BrowserView,
                                 private val checker: ExternalLinkChecker,
                                 private val historyUpdater: HistoryUpdater?,
                                 private val panelActionListener: PanelActionListener
) : ExternalLinkHandler {

    private val additionalHandlers: MutableList<ExternalLinkHandler> = ArrayList()

    fun addHandler(handler: ExternalLinkHandler): Boolean {
        return additionalHandlers.add(handler)
    }

    private fun getContext(): Context {
        return panelView.obtainContext()
    }

    private fun getConfig(): PersistentConfig {
        // The config comes from the application context, not from the panel's context.
        return PersistentConfig.getInstance(Application.getAppContext())
    }

    /**
     * @return If true, url was handled and no other handler is needed
     */
    override fun handleExternalLink(url: String, error: Boolean, isTyped: Boolean): Boolean {
        // The first added handler that returns true ends processing; these handlers are called
        // without isTyped.
        for(handler in additionalHandlers) {
            if(handler.handleExternalLink(url, error)) return true
        }

        if(error) {
            return handleFailingExternalLink(url)
        }
        if(checkMapyCz(url)) {
            return true
        }

        val result: ExternalLinkChecker.LinkResult? = checker.checkExternalLink(url, isTyped)
        if(result != null) {
            // When the target app cannot serve the link, a toast is shown and the panel stops
            // loading and goes back.
            if(result.shouldShowAppNotAvailableMsg()) {
                Toast.makeText(getContext(), R.string.application_illegal_state, Toast.LENGTH_LONG).show()
                panelActionListener.stopLoading()
                panelActionListener.goBackward()
                return true
            }
            if(result.intent != null) {
                // If the activity cannot start, the exception is logged and the fallback URL is
                // tried next.
                try {
                    getContext().startActivity(result.intent)
                    panelActionListener.stopLoading()
                    return true
                } catch (ex: Exception) {
                    // was not able to start the activity
                    Analytics.logNonFatalException(ex)
                }
            }
            if(!TextUtils.isEmpty(result.intentFallbackUrl)) {
                val processedUrl = UrlUtils.addProtocolIfMissing(result.intentFallbackUrl)
                // The fallback is loaded only if it differs from the current URL after a protocol
                // is added, so a fallback equal to the failing URL returns false.
                if(url != processedUrl) {
                    panelActionListener.stopLoading()
                    panelActionListener.loadUrl(processedUrl!!)
                    return true
                }
            }
        }

        return false
    }

    private fun checkMapyCz(url: String): Boolean {
        return MapyChecker.checkMapyCz(getContext(), historyUpdater, panelView.mapyBanner, url, url,
                panelView.typed, getConfig())
    }

    private fun handleFailingExternalLink(url: String): Boolean {
        val intent = checker.getLaunchIntent(url)
        if(intent != null) {
            // Assigning flags replaces any flags the intent already had with
            // FLAG_ACTIVITY_SINGLE_TOP alone.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            getContext().startActivity(intent)
            return true
        }

        return false
    }
}
