/*
 * Fetches the signed-in user's profile JSON over HTTP and returns the raw body as a Result instead
 * of throwing. The account helper first supplies a client authorized with login scopes and a
 * Bearer token, then a GET is sent to USER_DATA_URL.
 */
package cz.obrirel.sbrowser.user.profile

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.synchro.account.ScopeFactory

import okhttp3.OkHttpClient
import okhttp3.Request

class UserDatatorApiService(
    val client: OkHttpClient,
    val authManager: SznAccountManagerHelper
) : IProfileApiService {

    companion object {
        /** The user data API (the profile with its paid flag); a run points it at its own server. */
        @JvmStatic
        var USER_DATA_URL = "https://api.userdata.example/userdata/v1/login-info"
    }

    override suspend fun getProfileData(user: SznUser): Result<String> = try {
        val authClient = authManager.authorizeHttpClient(client, user, ScopeFactory.createScopesForLogin(), SznAuthMethod.Bearer)
        val request = Request.Builder().get().url(USER_DATA_URL).build()
        // use closes the response once the body is read; a non-2xx reply becomes a failure that
        // carries the status code.
        FirebasePerfOkHttpClient.execute(authClient.newCall(request))
            .use { response ->
                if (response.isSuccessful) {
                    Result.success(response.body!!.string())
                } else {
                    Result.failure(Exception("Response not successful status ${response.code}"))
                }
            }
    } catch (e: Exception) {
        // Any exception from authorization, the network or a missing body ends up here, so callers
        // only ever see Result.failure.
        Result.failure(e)
    }
}
