/*
 * Calls the OAuth token endpoints over OkHttp. Each public method builds a form post or a bearer
 * GET. execute runs the request on the IO dispatcher and turns the answer into a JSONObject or an
 * exception. parseToken maps token answers to Token. All public methods suspend, so callers need a
 * coroutine but no background thread of their own.
 */
package cz.obrirel.auth.token

import cz.obrirel.auth.exception.SznBadJSONRequestException
import cz.obrirel.auth.exception.SznExceptionTools
import cz.obrirel.auth.exception.SznOAuthRequestException
import cz.obrirel.auth.token.oauth.OAuthUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * [ITokenProvider] over the OAuth endpoints that [OAuthUrlBuilder] names. Requests are form posts,
 * answers are JSON; a failed answer is thrown as the exception its JSON body describes.
 */
internal class RestTokenProvider(
    private val httpClient: OkHttpClient,
    private val urlBuilder: OAuthUrlBuilder
) : ITokenProvider {

    /**
     * Authorization-code grant. The answer goes through parseToken, so it has to carry both
     * access_token and refresh_token.
     */
    override suspend fun obtainToken(code: String, clientId: String, redirectUri: String): Token =
        parseToken(post(urlBuilder.getTokenUrl(), FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("code", code)
            .add("client_id", clientId)
            .add("redirect_uri", redirectUri)
            .build()))

    /**
     * Refresh grant. As with obtainToken, an answer without a refresh_token fails in parseToken.
     */
    override suspend fun refreshToken(refreshToken: String): Token =
        parseToken(post(urlBuilder.getTokenUrl(), FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("refresh_token", refreshToken)
            .build()))

    override suspend fun listAuthorizedScopes(tokenType: ITokenProvider.TokenType, token: String): List<String> {
        // A bearer GET with the token to check; the scopes URL is chosen by the token type's
        // string.
        val json = execute(Request.Builder()
            .url(urlBuilder.getScopesUrl(tokenType.tokenType))
            .addHeader("Authorization", "Bearer $token")
            .get()
            .build())
        // optString yields "" when the answer has no scope field, so the decoder gets an empty
        // string rather than an exception.
        return ScopeCoder.decodeScopes(json.optString("scope")).toList()
    }

    override suspend fun revokeToken(tokenTypeToRevoke: ITokenProvider.TokenType, tokenToRevoke: String) {
        // The answer is discarded. An empty success body is still accepted, because execute reads
        // it as an empty object.
        post(urlBuilder.getRevokeUrl(), FormBody.Builder()
            .add("token", tokenToRevoke)
            .add("token_type_hint", tokenTypeToRevoke.tokenType)
            .build())
    }

    /**
     * weaken_type is sent as the enum constant's name in lower case, and the answer is parsed as a
     * full token.
     */
    override suspend fun weakenRefreshToken(refreshToken: String, scopes: String, type: ITokenProvider.WeakenType): Token =
        parseToken(post(urlBuilder.getWeakenUrl(), FormBody.Builder()
            .add("refresh_token", refreshToken)
            .add("scope", scopes)
            .add("weaken_type", type.name.lowercase())
            .build()))

    private suspend fun post(url: String, body: FormBody): JSONObject =
        execute(Request.Builder().url(url).post(body).build())

    /**
     * The blocking OkHttp call runs on the IO dispatcher. use closes the response on every path,
     * including the throws. The body can be read only once, and a missing body becomes "".
     */
    private suspend fun execute(request: Request): JSONObject = withContext(Dispatchers.IO) {
        httpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                // An error answer with no body has nothing to parse, so the HTTP code and reason
                // phrase are used instead.
                if (body.isEmpty()) throw SznOAuthRequestException(response.code, response.message)
                throw SznExceptionTools.parseJSONErrorResponse(body)
            }
            try {
                // An empty success body is read as "{}"; any text that is not a JSON object
                // becomes SznBadJSONRequestException.
                JSONObject(body.ifEmpty { "{}" })
            } catch (e: JSONException) {
                throw SznBadJSONRequestException(e)
            }
        }
    }

    /**
     * The expiry is kept in milliseconds, as AccountInfo.isAccessTokenValid compares it with the clock.
     */
    private fun parseToken(json: JSONObject): Token = try {
        // expires_in is in seconds from now, so 3600 gives now + 3,600,000 ms. A missing field
        // counts as 0, which gives an expiry of right now.
        Token(
            json.getString("access_token"),
            System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000,
            json.optString("token_type", "bearer"),
            json.getString("refresh_token"),
            json.optInt("user_id", 0),
            json.optString("account_name", "")
        )
    } catch (e: JSONException) {
        // Reached when access_token or refresh_token is missing, because getString requires both.
        throw SznBadJSONRequestException(e)
    }
}
