package cz.obrirel.auth.okhttp

import android.content.Context

import okhttp3.OkHttpClient as HttpCallFactory
import okhttp3.OkHttpClient.Builder as HttpClientBuilder

object HttpClient {

    private var httpClient: HttpCallFactory? = null

    /**
     * Only the first call's context and instanceId take effect; later calls return the cached
     * client whatever they pass.
     */
    fun getHttpClient(context: Context, instanceId: String): HttpCallFactory {
        httpClient?.let { return it }
        return synchronized(this) {
            httpClient ?: run {
                val builder = HttpClientBuilder().apply { addInterceptor(DefaultHeadersInterceptor(context, instanceId)) }
                builder.build().also { httpClient = it }
            }
        }
    }

}
