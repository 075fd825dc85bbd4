package cz.obrirel.emailclient.webview

import java.util.concurrent.TimeUnit
import unnamed.CacheBuilder
import unnamed.Chain
import unnamed.HttpResponse
import unnamed.RealChain
import unnamed.RequestInterceptor

/**
 * Replaces the Cache-Control header of every response so it stays cached for 48 hours.
 */
class ForceCacheInterceptor : RequestInterceptor {
    override fun intercept(chain: Chain): HttpResponse {
        val realChain = chain as RealChain
        val originalResponse = realChain.proceed(realChain.request)

        val cacheBuilder = CacheBuilder()
        // 48 hours is 172800 seconds, far inside Int range, so the clamp below leaves it
        // unchanged.
        val maxAgeSeconds = TimeUnit.HOURS.toSeconds(48)
        // Clamp to Int range
        cacheBuilder.maxAgeSeconds =
            if (maxAgeSeconds > Int.MAX_VALUE) Int.MAX_VALUE else maxAgeSeconds.toInt()
        val cacheControl = cacheBuilder.build()

        val responseBuilder = originalResponse.newBuilder()
        // Any Cache-Control the server sent is overwritten. The request itself is passed on
        // unchanged.
        responseBuilder.headers.set("Cache-Control", cacheControl.toString())
        return responseBuilder.build()
    }
}
