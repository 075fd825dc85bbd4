package cz.obrirel.cmp

import unnamed.RequestInterceptor

abstract class CmpWrapInterceptor(val interceptor: RequestInterceptor) {

    abstract val rusId: String
    abstract val serviceName: String
    abstract val userAgent: String

    abstract suspend fun isUserAuthorized(): Boolean
    abstract suspend fun getOAuthToken(): String?
}
