/*
 * Reacts to page load start and finish for one panel. Start recognises only the bundled asset page
 * and fires a one-shot event for it. Finish runs the maps check, stores the user agent and fires a
 * one-shot email event for matching hosts, adjusts the compose button, and resyncs text zoom with
 * the saved font setting. Both events are exposed read-only to observers, and persistent settings
 * are read from the app-wide config on each use.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.webkit.WebView

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.browser.BrowserSettings
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData3 as SingleLiveData
import cz.obrirel.sbrowser.panels.fragment.MapyChecker
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelRepository
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView
import cz.obrirel.sbrowser.persistance.PersistentConfig

import androidx.lifecycle.LiveData as ObservableFlag

class BrowserPageLoadingHandler(private val panelId: Long,
                                private val panelView: BrowserView,
                                private val panelRepository: PanelRepository,
                                private val historyUpdater: HistoryUpdater) : PageLoadingHandler {

    private val _emailVisited = SingleLiveData<Unit>()

    private val _showSpeedNavigation = SingleLiveData<Unit>()

    /**
     * Returns true only for the bundled asset page, telling the caller the load was handled here;
     * any other URL returns false.
     */
    override fun handlePageLoadingStarted(url: String): Boolean {
        if (url == "file:///android_asset/sn_page.html") {
            _showSpeedNavigation.call()
            return true
        }

        return false
    }

    /**
     * Always returns true. checkEmail runs after checkMapyCz and before the compose-button update,
     * and reads the error handler state as it stands when the page finished.
     */
    override fun handlePageLoadingFinished(url: String, originalUrl: String?, userAgent: String): Boolean {
        checkMapyCz(url)
        checkEmail(url, originalUrl, userAgent)
        panelView.adjustEmailCzComposeBtn(true)
        refreshFontSize(panelView.webView)
        return true
    }

    /**
     * Check if the Email was visited.
     *
     * @param url to be checked
     */
    private fun checkEmail(url: String, originalUrl: String?, userAgent: String) {
        // This is a prefix match on the full URL, scheme included, so only the http and https
        // forms listed here count. The user agent is stored for any match, even when the page
        // ended in error.
        if (url.startsWith("http://m.account.portal.example")
                || url.startsWith("http://m.inbox.example")
                || url.startsWith("http://m.mail.portal.example")
                || url.startsWith("http://m.portal.example")
                || url.startsWith("https://m.account.portal.example")
                || url.startsWith("https://m.inbox.example")
                || url.startsWith("https://m.mail.portal.example")
                || url.startsWith("https://m.portal.example")
                || url.startsWith("http://www.portal.example")
                || url.startsWith("http://portal.example")
                || url.startsWith("https://www.portal.example")
                || url.startsWith("https://portal.example")
                || url.startsWith("http://signin.pt.example")
                || url.startsWith("http://signin.portal.example")
                || url.startsWith("http://mail.portal.example")
                || url.startsWith("http://inbox.example")
                || url.startsWith("http://www.inbox.example")
                || url.startsWith("https://signin.pt.example")
                || url.startsWith("https://signin.portal.example")
                || url.startsWith("https://mail.portal.example")
                || url.startsWith("https://inbox.example")
                || url.startsWith("https://www.inbox.example")) {
            // save user agent from visited/loaded page
            config.userAgent = userAgent
            // set email visited (but not if page was error)
            if (!panelView.errorHandler.wasError()) {
                _emailVisited.call()
            }
        }
    }

    /**
     * Check if URL is a maps page.
     *
     * @param url to be checked
     */
    private fun checkMapyCz(url: String) {
        MapyChecker.checkMapyCz(panelView.obtainContext(), historyUpdater, panelView.mapyBanner, url, url, panelView.typed, config)
    }

    /**
     * Fetched through getInstance with the application context on every access rather than held in
     * a field.
     */
    private val config: PersistentConfig
        get() = PersistentConfig.getInstance(Application.getAppContext())

    private fun refreshFontSize(webView: WebView) {
        val type = config.fontSizeType
        // A font size type of 1 leaves the WebView's text zoom untouched; any other type is mapped
        // through BrowserSettings.getFontScale.
        if (type == 1) {
            return
        }
        val newSetting = BrowserSettings.getFontScale(type)
        // The zoom written is one less than the scale returned, so a scale of 111 gives textZoom
        // 110. The setter runs only when that differs from the current value.
        val isChanged = webView.settings.textZoom != newSetting - 1

        if (isChanged) {
            webView.settings.textZoom = newSetting - 1
        }
    }

    /**
     * Read-only views of the event sources, so observers cannot post to them.
     */
    val emailVisited: ObservableFlag<Unit>
        get() = _emailVisited

    val showSpeedNavigation: ObservableFlag<Unit>
        get() = _showSpeedNavigation
}
