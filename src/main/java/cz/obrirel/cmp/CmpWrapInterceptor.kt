/*
 * Pairs an OkHttp Interceptor with identity strings and suspend authorization and token lookups
 * that subclasses must supply.
 */
package cz.obrirel.cmp

import okhttp3.Interceptor

abstract class CmpWrapInterceptor(val interceptor: Interceptor) {

    abstract val rusId: String
    abstract val serviceName: String
    abstract val userAgent: String

    abstract suspend fun isUserAuthorized(): Boolean
    abstract suspend fun getOAuthToken(): String?
}
