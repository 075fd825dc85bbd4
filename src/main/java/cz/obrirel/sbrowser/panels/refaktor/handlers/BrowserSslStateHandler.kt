/*
 * Forwards SSL state changes to the view state listener, tagged with this panel's id.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import cz.obrirel.sbrowser.panels.refaktor.repository.ViewStateListener
import cz.obrirel.sbrowser.ssl.SslStateListener

class BrowserSslStateHandler(private val panelId: Long, private val viewStateListener: ViewStateListener) : SslStateListener {

    override fun onSslStateChanged(state: Int) {
        viewStateListener.onSslStateChanged(panelId, state)
    }
}
