package cz.obrirel.sbrowser.panels.refaktor.uiflow.external

import android.content.Intent
import android.view.View
import cz.obrirel.auth.SznUser

/**
 * Opens the app's top-level components (browser, native home page, e-mail, podcasts) and the main
 * menu, as the bottom bar and the browser's action listener ask for them.
 */
interface ComponentOpener {
    fun openBrowser(intent: Intent? = null)

    /**
     * Returns true when the native home page was opened.
     */
    fun openNativeHp(focusSearch: Boolean = false): Boolean

    fun openNativeEmail(user: SznUser?)

    fun openPodcast()

    /**
     * Returns true when the menu was shown.
     */
    fun openMenu(anchor: View?): Boolean
}
