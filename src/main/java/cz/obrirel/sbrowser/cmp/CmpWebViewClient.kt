/*
 * Keeps a CMP WebView on the origin stored in PersistentConfig.cmpUrl. Navigation to any other
 * origin gets an alert dialog and is not loaded. Load errors are forwarded to the error cover
 * handler. One fixed URL gets its own alert before the origin check runs.
 */
package cz.obrirel.sbrowser.cmp

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.browser.BrowserUtils
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.view.WebViewErrorViewHandler
import androidx.appcompat.app.AlertDialog

class CmpWebViewClient(
    val activity: CmpWebViewActivity,
    val webViewCoverHandler: WebViewErrorViewHandler?
) : WebViewClient() {
    private fun isSameOrigin(url: Uri, origin: Uri): Boolean =
        url.host != null &&
            url.scheme.equals(origin.scheme, ignoreCase = true) &&
            url.host.equals(origin.host, ignoreCase = true) &&
            url.port == origin.port

    private fun showLoadingError(errorCode: Int) {
        // A network error code is sent through this method again as code 0, and any other code
        // goes to the handler unchanged.
        if (BrowserUtils.isNetworkError(activity, errorCode)) {
            showLoadingError(0)
        } else {
            webViewCoverHandler?.showLoadingError(activity, errorCode)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        showLoadingError(error?.errorCode!!)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        if (url != null) {
            val config = PersistentConfig.getInstance(view?.context)
            when {
                url == "https://www.obrirel.cz/prohlizec" -> {
                    AlertDialog.Builder(view?.context!!).apply {
                        setMessage(R.string.cmp_alert_sbrowser)
                        setPositiveButton(android.R.string.ok, null)
                    }.show()
                    return true
                }

                // Any URL outside the origin of the stored cmpUrl is blocked with an alert instead of
                // being loaded.
                !isSameOrigin(Uri.parse(url), Uri.parse(config.cmpUrl.toString())) -> {
                    AlertDialog.Builder(view?.context!!).apply {
                        setTitle(R.string.cmp_alert_webview_title)
                        setMessage(R.string.cmp_alert_webview_message)
                        setPositiveButton(android.R.string.ok, null)
                    }.show()
                    return true
                }
            }
        }
        // Returning true in the branches above cancels the load, while same-origin URLs and
        // requests without a URL fall through to the default handling.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
