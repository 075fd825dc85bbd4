package cz.obrirel.emailclient.connectivity.nativehttp

import android.content.Context
import cz.obrirel.auth.IInstanceIdProvider
import cz.obrirel.emailclient.connectivity.InstanceIdHeadersInterceptor
import cz.obrirel.emailclient.connectivity.UserAgentHeadersInterceptor
import cz.obrirel.emailclient.connectivity.UserAgentProvider
import okhttp3.OkHttpClient

/**
 * The e-mail client's shared HTTP client: IPv4-first DNS, and the instance id and user agent
 * headers on every call. Built once, on first use.
 */
class HttpClientProvider(
    private val context: Context,
    private val instanceIdProvider: IInstanceIdProvider,
) {
    val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(DnsSelector)
            .addInterceptor(InstanceIdHeadersInterceptor(instanceIdProvider.getInstanceId()))
            .addInterceptor(UserAgentHeadersInterceptor(UserAgentProvider.getUserAgent(context)))
            .build()
    }
}
