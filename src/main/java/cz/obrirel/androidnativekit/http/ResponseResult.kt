/*
 * Pairs one call's success or failure result with its attempt number.
 */
package cz.obrirel.androidnativekit.http

import okhttp3.Response

internal data class ResponseResult(val response: Result<Response>, val attempt: Int)
