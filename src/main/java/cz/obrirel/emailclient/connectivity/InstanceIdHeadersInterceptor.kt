/*
 * An OkHttp interceptor that sets the X-Instance-Id header on every request to the given instance
 * ID. The header call replaces any value already present.
 */
package cz.obrirel.emailclient.connectivity

import okhttp3.Interceptor
import okhttp3.Response


class InstanceIdHeadersInterceptor(private val instanceId: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        chain.let { gx ->
            val rqb = gx.request().newBuilder()
            rqb.header("X-Instance-Id", instanceId)


            return gx.proceed(rqb.build())
        }
    }
}
