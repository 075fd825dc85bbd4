/*
 * Builds one shared OkHttpClient with the default-headers interceptor the first time it is needed.
 * The null check inside the lock keeps concurrent first calls from building two clients.
 */
package cz.obrirel.auth.okhttp

import android.content.Context

import okhttp3.OkHttpClient

object HttpClient {

    private var httpClient: OkHttpClient? = null

    fun getHttpClient(context: Context, instanceId: String): OkHttpClient {
        httpClient?.let { return it }
        // Once a client exists, later context and instanceId arguments are ignored, so the first
        // caller's instance id goes into every request.
        return synchronized(this) {
            httpClient ?: run {
                val builder = OkHttpClient.Builder().apply { addInterceptor(DefaultHeadersInterceptor(context, instanceId)) }
                builder.build().also { httpClient = it }
            }
        }
    }

}
