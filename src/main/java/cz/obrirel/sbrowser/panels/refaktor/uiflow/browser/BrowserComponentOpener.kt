/*
 * Declares the screens the browser can open, each returning the shown Fragment where one exists.
 * The panels, history and handoff helpers are shortcuts that call openPanelManager with a fixed
 * tab index.
 */
package cz.obrirel.sbrowser.panels.refaktor.uiflow.browser

import androidx.fragment.app.Fragment
import cz.obrirel.sbrowser.model.Favorite

interface BrowserComponentOpener {

    /**
     * Tab 1 is used here, 2 for history and 0 for handoff, so changing what openPanelManager's
     * index means changes all three.
     */
    fun openPanels(insideBrowser: Boolean = true): Fragment? {
        return openPanelManager(1, insideBrowser)
    }

    fun openHistory(insideBrowser: Boolean = true): Fragment? {
        return openPanelManager(2, insideBrowser)
    }

    fun openHandoff(insideBrowser: Boolean = true): Fragment? {
        return openPanelManager(0, insideBrowser)
    }

    fun openFavorites(
        favorite: Favorite? = null,
        edit: Boolean = false
    ): Fragment?

    fun openPanelManager(tab: Int, insideBrowser: Boolean = true): Fragment?

    fun openReadLater(): Fragment?

    fun openLogin(
        touchPoint: String = "",
        service: String? = null,
        source: String = "web-login-replaced",
        targetUrl: String? = null,
        analyticsSource: String? = null
    )

    fun openQrReader(source: String)
}
