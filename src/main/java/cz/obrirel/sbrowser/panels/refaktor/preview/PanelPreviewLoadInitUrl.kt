/*
 * Starts the preview by handing its WebView to a pending popup-window message, or, with no such
 * message, by loading defaultUrl with the initial headers.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.os.Message
import android.webkit.WebView

private fun PanelPreviewFragment.loadInitUrl(popupMessage: Message?) {
    (popupMessage?.obj as? WebView.WebViewTransport)?.let {
        it.webView = panelView.webView
        popupMessage.sendToTarget()
    } ?: panelActionListener.loadUrl(defaultUrl, headers = initAdditionalHeaders.toMap())
}
