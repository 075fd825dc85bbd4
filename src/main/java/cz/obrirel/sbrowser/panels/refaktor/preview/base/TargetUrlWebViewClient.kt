package cz.obrirel.sbrowser.panels.refaktor.preview.base

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class TargetUrlWebViewClient(
    private val callback: (String?) -> Unit,
    private val webView: WebView,
) : WebViewClient() {

    /**
     * Reports the requested URL and blocks the load. Destruction is
     * posted so it runs after this callback returns.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        callback(request?.url?.toString())
        webView.post { destroyWebView(webView) }
        return true
    }

    companion object {
        private fun destroyWebView(webView: WebView) {
            webView.onPause()
            webView.destroy()
        }
    }
}
