/*
 * Holds the backend endpoint that BaseRequest.call requires, plus a referer value.
 */
package cz.obrirel.common.request

data class BaseRequestConfig(
        var backend: String?,
        val referer: String?
)
