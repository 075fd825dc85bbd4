package cz.obrirel.sbrowser.panels.refaktor.preview

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PreviewWebViewClient(
    private val callback: (url: String?) -> Unit,
    private val webView: WebView
) : WebViewClient() {

    /**
     * Blocks every navigation and reports the requested url. Then this WebView is paused and
     * destroyed on a later loop pass.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        callback(request?.url?.toString())

        webView.post {
            webView.onPause()
            webView.destroy()
        }
        return true
    }
}
