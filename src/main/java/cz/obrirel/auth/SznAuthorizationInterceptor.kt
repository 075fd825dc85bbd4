/*
 * Adds an access token from SznAccountManager to each outgoing OkHttp request and retries once
 * when the server rejects it. intercept hands the request to makeAuthorizedRequest, which blocks
 * to fetch a token, attaches it as a Bearer header or as a ds or lsds cookie, and sends it down
 * the chain. On 401, 403 or certain JSON 400 responses the token is invalidated and the method
 * calls itself once with retrying switched off. A second rejection therefore surfaces as an
 * exception, and errors leave the method as IOException.
 */
package cz.obrirel.auth

import android.util.Log

import cz.obrirel.auth.exception.SznExceptionTools
import cz.obrirel.auth.exception.SznOAuthException
import cz.obrirel.auth.exception.SznRequestAuthorizationException
import cz.obrirel.auth.exception.SznRequestUnauthorized

import java.io.IOException
import java.net.HttpURLConnection

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/**
 * retryAll400 decides whether a JSON 400 whose error is not otherwise recognised still triggers a
 * token refresh and retry; it defaults to true.
 */
class SznAuthorizationInterceptor(
    private val accountManager: SznAccountManager,
    private var user: SznUser,
    private val scopes: String,
    private val authMethod: SznAuthMethod,
    private val retryAll400: Boolean = true
) : Interceptor {

    /**
     * retryOnAuthFail is true only on the first attempt; every recursive call passes false, so
     * recursion goes at most one level deep.
     */
    private fun makeAuthorizedRequest(
        user: SznUser,
        originalRequest: Request,
        chain: Chain,
        retryOnAuthFail: Boolean
    ): Response {
        try {
            // runBlocking holds the OkHttp calling thread until the suspend token lookup finishes.
            val accessToken = runBlocking {
                accountManager.obtainAccessToken(user, scopes)
            }

            val builder = originalRequest.newBuilder()
            when(authMethod) {
                SznAuthMethod.Bearer -> {
                    // addHeader keeps any Authorization header already on the request and adds
                    // this one beside it.
                    builder.addHeader("Authorization", "Bearer $accessToken")
                }
                SznAuthMethod.DsCookie -> {
                    setOrAppendHeader(originalRequest, builder, "Cookie", "ds=$accessToken;")
                }
                SznAuthMethod.LsdsCookie -> {
                    setOrAppendHeader(originalRequest, builder, "Cookie", "lsds=$accessToken;")
                }
            }
            val requestWithAuthorization = builder.build()

            // Call the request with the authorization
            val authorizedChain = chain as RealInterceptorChain
            val resp = authorizedChain.proceed(requestWithAuthorization)

            val responseCode = resp.code
            // Both 401 and 403 count as a rejected token.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN || responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if (!retryOnAuthFail) {
                    resp.close()
                    // On the retry, a second 401 or 403 ends here, and the outer catch wraps it in
                    // IOException unless it already is one.
                    throw SznRequestAuthorizationException(user, responseCode, resp.message)
                }

                // A failure while closing is only logged, so the retry still runs.
                try {
                    resp.close()
                } catch (e: Throwable) {
                    Log.w("AuthInterceptor", "Error closing original response", e)
                }

                // Invalidating first makes the recursive call obtain a fresh token instead of
                // reusing the rejected one.
                runBlocking {
                    accountManager.invalidateAccessToken(user)
                }
                return makeAuthorizedRequest(user, originalRequest, authorizedChain, false)
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST && resp.header("Content-Type")?.startsWith("application/json") == true) {
                // Parse the JSON error response
                val errorResponse = SznExceptionTools.parseJSONErrorResponse(resp.body?.string() ?: "")
                // Reached for a 400 whose Content-Type is "application/json", with or without a
                // charset parameter. On the retry, any parsed error is thrown.
                if (!retryOnAuthFail)
                    throw errorResponse
                    // Only the InvalidGrant and UnauthorizedClient OAuth errors retry; other OAuth
                    // errors fall through to the throw below.
                    if (errorResponse is SznOAuthException) {
                    if (errorResponse.error == SznOAuthException.OAuthError.InvalidGrant ||
                        errorResponse.error == SznOAuthException.OAuthError.UnauthorizedClient) {

                        runBlocking {
                            accountManager.invalidateAccessToken(user)
                        }
                        return makeAuthorizedRequest(user, originalRequest, authorizedChain, false)
                    }
                } else if (errorResponse is SznRequestUnauthorized) {
                    runBlocking {
                        accountManager.invalidateAccessToken(user)
                    }
                    return makeAuthorizedRequest(user, originalRequest, authorizedChain, false)
                } else {
                    // When retryAll400 is false, an unrecognised JSON 400 is thrown without a
                    // retry.
                    if (retryAll400) {
                            runBlocking {
                                accountManager.invalidateAccessToken(user)
                            }
                            return makeAuthorizedRequest(user, originalRequest, authorizedChain, false)
                    }
                }
                throw errorResponse // Throw the parsed exception
            }
            // Any status not handled above, including 2xx and non-JSON 400s, is returned
            // unchanged.
            return resp
        } catch (ex: IOException) {
            // IOExceptions pass through as they are; any other Throwable is wrapped, so callers
            // only see IOException.
            throw ex
        } catch (throwable: Throwable) {
            throw IOException("Error when authorizing request", throwable)
        }
    }

    /**
     * Merges the token into an existing header instead of adding a second one. An original "a=1"
     * plus "ds=T;" gives "a=1;ds=T;", while an empty existing value gets no separator and becomes
     * "ds=T;".
     */
    private fun setOrAppendHeader(originalRequest: Request, builder: Request.Builder, headerKey: String, headerValue: String) {
        val headerValues = originalRequest.header(headerKey)
        if (headerValues == null) {
            builder.addHeader(headerKey, headerValue)
        } else {
            val headerBuilder = StringBuilder(headerValues)
            if (headerValues.isNotEmpty() && !headerValues.endsWith(";"))
                headerBuilder.append(";")
            headerBuilder.append(headerValue)
            // The builder was copied from the original request, so the old value must be removed
            // before the merged one is added.
            builder.removeHeader(headerKey)
            builder.addHeader(headerKey, headerBuilder.toString())
        }
    }

    // Override the intercept method to add authorization to the request
    override fun intercept(chain: Chain): Response {
        // Always starts with retryOnAuthFail true, using the user held by this interceptor.
        return makeAuthorizedRequest(user, (chain as RealInterceptorChain).request(), chain, true)
    }
}
