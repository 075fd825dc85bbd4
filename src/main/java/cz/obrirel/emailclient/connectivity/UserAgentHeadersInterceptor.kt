/*
 * An OkHttp interceptor that replaces the User-Agent header with the supplied string. When the
 * string is empty, the request keeps whatever User-Agent it already had.
 */
package cz.obrirel.emailclient.connectivity

import okhttp3.Interceptor
import okhttp3.Response


class UserAgentHeadersInterceptor(private val userAgent: String): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        chain.let { gx ->

            val rqb = gx.request().newBuilder()
            // Guards against sending a blank User-Agent, which would override the client default.
            if(userAgent.isNotEmpty()) {
                rqb.header("User-Agent", userAgent)
            }

            return gx.proceed(rqb.build())
        }
    }
}
