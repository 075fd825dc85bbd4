package cz.obrirel.sbrowser.panels.refaktor.uiflow.external

import android.content.Intent
import android.view.View
import cz.obrirel.auth.SznUser

/**
 * Opens the app's components outside the browser panels: the browser itself (with an intent that
 * says what to load), the home page, e-mail, podcasts and the menu.
 */
interface ComponentOpener {

    fun openBrowser(intent: Intent? = null)

    /** @return true when the home page was opened. */
    fun openNativeHp(focusSearch: Boolean = false): Boolean

    fun openNativeEmail(user: SznUser? = null)

    fun openPodcast()

    /** @return true when the menu was shown. */
    fun openMenu(anchor: View? = null): Boolean
}
