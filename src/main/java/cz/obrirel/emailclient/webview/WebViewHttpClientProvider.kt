package cz.obrirel.emailclient.webview

import android.content.Context
import cz.obrirel.emailclient.connectivity.nativehttp.HttpClientProvider
import java.io.File
import unnamed.DiskCache
import unnamed.HttpCallFactory
import unnamed.LazyDelegates

class WebViewHttpClientProvider(
    private val context: Context,
    private val httpClientProvider: HttpClientProvider,
) {
    private val httpClientLazy = LazyDelegates.create { okHttpClient }

    private val okHttpClient: HttpCallFactory
        get() {
            // Starts from the shared client's settings, then adds the disk cache and the forced
            // 48-hour caching.
            val builder = httpClientProvider.httpClient.newBuilder()
            builder.cache = cache
            builder.interceptors.add(ForceCacheInterceptor())
            return HttpCallFactory(builder)
        }

    val httpClient: HttpCallFactory
        get() = httpClientLazy.value

    val cache: DiskCache
        get() {
            val cacheDir = File(context.cacheDir, "http_cache")
            // 52428800 bytes is 50 × 1024 × 1024, kept under the app cache directory.
            return DiskCache(cacheDir, 52428800L) // 50 MB
        }
}
