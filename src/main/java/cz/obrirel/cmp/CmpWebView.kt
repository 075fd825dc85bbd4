/*
 * WebView that loads a consent page and bridges its events to an ICmpDialogConsentCallback that is
 * held weakly. Page-finish and load errors are forwarded to that callback. For navigation, the two
 * login hosts load inside the view. Other URLs go to the callback first and, if it declines, are
 * handed to an external ACTION_VIEW intent. Page JavaScript reaches JsObject under the name
 * "Android". Its calls are posted to the main thread, except getToken, which answers synchronously
 * from oauthTokenProvider.
 */
package cz.obrirel.cmp

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * A simple WebView used for loading web sites and allowing us to listen to consent callback. Accepts 3rd party cookies.
 */
class CmpWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        WebView(context, attrs, defStyleAttr) {

    /**
     * Held weakly so the view does not keep the callback alive. Every forward is silently skipped
     * once it is cleared.
     */
    var callback = WeakReference<ICmpDialogConsentCallback>(null)
    /**
     * Its result is what page JavaScript gets from getToken. The default yields an empty string.
     */
    var oauthTokenProvider: (() -> String?) = { "" }

    companion object {
        private val _TAG = CmpWebView::class.java.simpleName
    }

    init {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        val ws = settings
        ws.javaScriptEnabled = true
        ws.allowFileAccess = false
        ws.allowContentAccess = false
        ws.domStorageEnabled = true
        ws.savePassword = false
        // JsObject holds only a weak reference back to this view.
        addJavascriptInterface(JsObject(this), "Android")
        webViewClient = object : WebViewClient() {
            // The consent page, once loaded, asks for its dialog.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A null URL means showDialog is not called.
                url?.let { callback.get()?.showDialog(it) }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A missing error object is reported as code -1 with a null description.
                callback.get()?.errorDialog(error?.errorCode ?: -1, error?.description?.toString())
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The default WebViewClient handling cancels the load, and the callback is then
                // told the primary SSL error, or -1.
                super.onReceivedSslError(view, handler, error)
                callback.get()?.errorDialog(error?.primaryError ?: -1, error?.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets the WebView load login pages itself.
                if (isLoginUrl(url)) return false

                // A callback answering true has handled the URL. A missing callback counts as
                // false.
                var shodowOverride = callback.get()?.shouldOverrideUrlLoading(url) ?: false

                if (!shodowOverride) {
                    // showUrl always returns true, so the WebView never loads the URL itself.
                    return showUrl(context, url)
                }

                return shodowOverride
            }

            // Older, deprecated error overload, reported the same way as the request-based one.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                callback.get()?.errorDialog(errorCode, description)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Checks the requested page, not the one currently loaded in this view
                if (isLoginUrl(request?.url?.toString())) return false

                // A request without a URL returns false, leaving loading to the WebView.
                val url = request?.url?.toString() ?: return false
                var shodowOverride = callback.get()?.shouldOverrideUrlLoading(url) ?: false

                if (!shodowOverride) {
                    return showUrl(context, url)
                }

                return shodowOverride
            }
        }
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun isLoginUrl(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        return host.equals("login.szn.cz", ignoreCase = true) ||
                host.equals("login.obrirel.cz", ignoreCase = true)
    }

    /**
     * Returns true on every path: a null URL, a null context, or an exception from startActivity,
     * which is only printed.
     */
    private fun showUrl(context: Context?, url: String?): Boolean {
        return try {
            url?.let {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }
                context?.startActivity(intent)
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so each callback call is
     * launched on Dispatchers.Main.
     */
    class JsObject(webView: CmpWebView) {
        val webViewRef = WeakReference(webView)

        @JavascriptInterface
        fun closeDialog(data: String) {
            GlobalScope.launch(Dispatchers.Main + SupervisorJob()) {
                // The data argument is ignored, and closeDialog is always given false.
                webViewRef.get()?.callback?.get()?.closeDialog(false)
            }
        }

        @JavascriptInterface
        fun receiveConsent(data: String): Boolean {
            GlobalScope.launch(Dispatchers.Main + SupervisorJob()) {
                webViewRef.get()?.let { wv ->
                    wv.callback.get()?.onConsentSuccess(wv.url, data)
                }
            }
            // Returns true at once, before the posted onConsentSuccess has run.
            return true
        }

        @JavascriptInterface
        fun showDialog(data: String) {
            GlobalScope.launch(Dispatchers.Main + SupervisorJob()) {
                webViewRef.get()?.let { wv ->
                    wv.callback?.get()?.showDialog(wv.url)
                }
            }
        }

        @JavascriptInterface
        fun getToken(): String = webViewRef.get()?.oauthTokenProvider?.invoke() ?: ""
    }
}
