/*
 * Handles WebView requests to open or close windows for a panel. Returning false when the URL
 * handler takes the URL tells WebView that no window was created. Otherwise the popup panel
 * receives resultMsg together with this panel's id.
 */
package cz.obrirel.sbrowser.panels.refaktor.handlers

import android.os.Message
import android.webkit.WebView

import cz.obrirel.sbrowser.panels.refaktor.uiflow.web.IUrlHandler
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelActionListener

open class BrowserWindowOpener(private val panelId: Long, private val panelActionListener: PanelActionListener, private val urlHandler: IUrlHandler) : WindowOpener {

    override fun openWindow(view: WebView, targetUrl: String?, targetType: Int?, resultMsg: Message): Boolean {
        if (urlHandler.shouldOverrideUrlLoading(view, targetUrl, false, true)) {
            return false
        }
        panelActionListener.addPopupPanel(resultMsg, targetUrl, panelId)

        return true
    }

    override fun closeWindow() {
        panelActionListener.closePanel()
    }
}
