/*
 * Completes a popup request by handing the preview's WebView to the message's WebViewTransport and
 * sending it; without a transport, the stored URL loads with the initial headers instead.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.os.Message
import android.webkit.WebView

internal fun handlePopupResult(view: PreviewView, popupMessage: Message?) {
    val transport: WebView.WebViewTransport? = popupMessage?.obj as? WebView.WebViewTransport
    if (transport != null) {
        transport.webView = view.panelView.webView
        popupMessage?.sendToTarget()
    } else {
        view.panelActionListener.loadUrl(
            view.state.url,
            additionalHeaders = view.state.initAdditionalHeaders.toMap(),
        )
    }
}
