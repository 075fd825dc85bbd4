/*
 * Builds an OkHttp client for web view content from the shared client, adding a 50 MB disk cache
 * in the app's cache directory and an interceptor that marks every network response cacheable for
 * 48 hours.
 */
package cz.obrirel.emailclient.webview

import android.content.Context
import cz.obrirel.emailclient.connectivity.nativehttp.HttpClientProvider
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

class WebViewHttpClientProvider(
    private val context: Context,
    private val httpClientProvider: HttpClientProvider,
) {
    /**
     * The lazy builds the client, and so reads the cache, only on the first read of httpClient.
     */
    private val httpClientLazy = lazy { okHttpClient }

    private val okHttpClient: OkHttpClient
        get() {
            val builder = httpClientProvider.httpClient.newBuilder()
            builder.cache(cache)
            // As a network interceptor it rewrites the headers before the cache stores the
            // response, so the 48-hour max-age decides reuse.
            builder.addNetworkInterceptor(ForceCacheInterceptor())
            return builder.build()
        }

    val httpClient: OkHttpClient
        get() = httpClientLazy.value

    val cache: Cache
        get() {
            val cacheDir = File(context.cacheDir, "http_cache")
            return Cache(cacheDir, 52428800L) // 50 MB
        }
}
