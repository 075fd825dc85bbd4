/*
 * Represents a failed ad response: string data, cookies and an optional CommonResponse. It can be
 * created only through create(), and isOk always reports false.
 */
package cz.obrirel.ads.response

import cz.obrirel.ads.request.CommonResponse

class Error private constructor(
        data: List<String>,
        cookies: List<String>?,
        val commonResponse: CommonResponse<*>? = null
) : Response<String>(data, cookies) {
    override val isOk: Boolean
        get() = false

    override fun toString(): String = "Error{} ${super.toString()}"

    companion object {
        fun create(
                data: List<String>,
                cookies: List<String>?,
                commonResponse: CommonResponse<*>? = null
        ): Error {
            return Error(data, cookies, commonResponse)
        }
    }
}
