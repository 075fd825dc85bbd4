/*
 * Fetches web view requests whose URLs start with one of four fixed prefixes through the web view
 * OkHttp client, sends the given cookie with them, and wraps the result as a WebResourceResponse.
 * Any other URL, a missing view or a failed fetch yields null.
 */
package cz.obrirel.emailclient.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.util.Objects
import okhttp3.Request

class WebViewImageRequestInterceptor(
    private val httpClientProvider: WebViewHttpClientProvider,
) {

    private val emailImageUrls = listOf(
        "https://email.example/download/",
        "https://email.example/imageshow/",
        "https://email.example/imageresize/",
        "https://email.example/documentpage/"
    )

    private fun String.matchesEmailImageUrl(): Boolean {
        return emailImageUrls.any { this.startsWith(it) }
    }

    fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
        dsCookie: String
    ): WebResourceResponse? {
        Objects.toString(request?.url)

        val context = view?.context
        val requestUrl = request?.url?.toString() ?: ""
        var webResourceResponse: WebResourceResponse? = null
        // It needs both a view with a context and a URL that starts with a listed prefix. The
        // empty fallback URL never matches.
        if (context != null && requestUrl.matchesEmailImageUrl()) {
            try {
                val requestBuilder = Request.Builder().apply {
                    url(requestUrl)
                    header("Cookie", dsCookie)
                    // header() replaces any value with the same name, so the request's own Cookie
                    // headers are skipped to keep dsCookie. Every other header is copied.
                    request?.requestHeaders?.forEach { (key, value) ->
                        if (!key.equals("Cookie", ignoreCase = true)) {
                            header(key!!, value!!)
                        }
                    }
                }

                val okHttpRequest = requestBuilder.build()

                val okHttpClient = httpClientProvider.httpClient

                val okHttpResponse = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(okHttpRequest))

                // For "text/html; charset=utf-8" the MIME type is "text/html". With no header it
                // falls back to text/plain, and the charset falls back to UTF-8.
                val mimeType = okHttpResponse.header("Content-Type")
                    ?.substringBefore(";") ?: "text/plain"
                val encoding = okHttpResponse.body?.contentType()?.charset()?.name() ?: "UTF-8"
                val responseBody = okHttpResponse.body?.byteStream()
                webResourceResponse = WebResourceResponse(mimeType, encoding, responseBody)
            } catch (e: Exception) {
                e.message
            }
        }

        return webResourceResponse
    }
}
