/*
 * Calls the profile service over OkHttp on Dispatchers.IO. getUser sends a GET to the
 * environment's profile host and hands the body to the caller's parser, which decides how UserInfo
 * is built and whether it is cached. getUserProfileUrl gets an access token, posts to the OAuth
 * goto endpoint and returns the location field from the reply. The environment is read from the
 * account manager on every call.
 */
package cz.obrirel.auth.profile.api

import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.auth.token.oauth.OAuthUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection

class UserProfileAPIImpl(
    private val sznAccountManager: SznAccountManager,
    private val httpClient: OkHttpClient
) : IUserProfileAPI {

    override suspend fun getUser(user: SznUser, userInfoParser: IUserInfoParser): UserInfo {
        val profileHost = sznAccountManager.authorizationInfo.environment.profileHost
        return withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(profileHost + PATH_USER)
                .get()
                .addHeader("Accept", "application/json")
                .build()
            // Authorization for this request comes only from the client that authorizeHttpClient
            // returns; the request itself carries no credentials.
            sznAccountManager.authorizeHttpClient(
                httpClient,
                user,
                "r:ucet",
                SznAuthMethod.DsCookie
            )
                .newCall(request)
                .execute()
                .use {
                    // Any reply other than 200 fails here before parsing. A missing body reaches
                    // the parser as an empty string, which JSONObject rejects with JSONException.
                    if (it.code != HttpURLConnection.HTTP_OK) throw IOException("${it.code}${it.message}")
                    userInfoParser.parseUserInfo(user, it.body?.string().orEmpty())
                }
        }
    }

    override suspend fun getUserProfileUrl(user: SznUser): String {
        return withContext(Dispatchers.IO) {
            // This call adds a bearer token to the request by hand, so it uses the plain
            // httpClient.
            val token = sznAccountManager.obtainAccessToken(user, SCOPE_PROFILE)

            val builder = OAuthUrlBuilder(sznAccountManager.authorizationInfo.environment)

            val req = Request.Builder()
                .url(builder.oauthUri + "goto")
                .post(
                    "{\"service\":\"ucet\"}".toRequestBody(
                        "application/json".toMediaType()
                    )
                )
                .addHeader("Accept", "application/json")
                .addHeader("Authorization", "Bearer $token")
                .build()

            httpClient.newCall(req).execute().use { response ->
                val code = response.code
                val message = response.message
                // A missing body becomes an empty JSON object, so a 200 reply with no body still
                // fails in getString because location is absent.
                val body = response.body?.string() ?: "{}"
                if (code == HttpURLConnection.HTTP_OK) {
                    JSONObject(body).getString("location")
                } else
                    throw Exception("User pofile url error: $code - $message: $body")
            }
        }
    }

    companion object {
        private const val PATH_USER = "/api/v1/user"
        private const val SCOPE_PROFILE = "rus-login"
    }

}
