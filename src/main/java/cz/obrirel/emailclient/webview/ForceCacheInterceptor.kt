package cz.obrirel.emailclient.webview

import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the Cache-Control header of every response so it stays cached for 48 hours.
 */
class ForceCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        val cacheBuilder = CacheControl.Builder()
        // 48 hours is 172800 seconds, far inside Int range, so the clamp below leaves it
        // unchanged.
        val maxAgeSeconds = TimeUnit.HOURS.toSeconds(48)
        // Clamp to Int range
        cacheBuilder.maxAge(
            if (maxAgeSeconds > Int.MAX_VALUE) Int.MAX_VALUE else maxAgeSeconds.toInt(), TimeUnit.SECONDS)
        val cacheControl = cacheBuilder.build()

        val responseBuilder = originalResponse.newBuilder()
        // Any Cache-Control the server sent is overwritten. The request itself is passed on
        // unchanged.
        responseBuilder.header("Cache-Control", cacheControl.toString())
        return responseBuilder.build()
    }
}
