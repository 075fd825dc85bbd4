/*
 * Lets a panel's WebView show JavaScript dialogs only while that panel is the current one and no
 * panel manager is open. At any other time the dialog is cancelled and reported as handled, so the
 * page does not wait on it.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.webkit.JsResult
import android.webkit.WebView

import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.handlers.base.BaseJsDialogHandler
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier

import androidx.lifecycle.LiveData as ObservableFlag

class BrowserJsDialogHandler(private val panelId: Long,
                             private val notifier: PanelStateNotifier,
                             private val showPanelManager: ObservableFlag<out Pair<Int, *>>) : BaseJsDialogHandler() {
    override fun handleDialog(view: WebView, url: String, message: String?, value: String?,
                              result: JsResult?, type: JsDialogHandler.JsDialogType): Boolean {
        val currentPanel = notifier.currentPanel.value
        val currentPanelId = (currentPanel as? Panel)?.id
        // The panel counts as current only when the notifier's value is a Panel with this id; a
        // null or non-Panel value falls through to the cancel path below.
        if (currentPanelId != null && panelId == currentPanelId) {
            val pairVal = showPanelManager.value
            // A null pair counts as -1, so the dialog goes ahead; any other first value, for
            // example 0, cancels it.
            if ((pairVal?.first ?: -1) != -1) {
                result?.cancel()
                return true
            }
            return super.handleDialog(view, url, message, value, result, type)
        }
        result?.cancel()
        return true
    }
}
