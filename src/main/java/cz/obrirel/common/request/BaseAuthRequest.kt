/*
 * Builds and caches an OkHttp client that authorizes requests for the default account, or falls
 * back to the base request's client when there is no context, no account, or the account lacks the
 * scope. The companion holds state shared by every instance: the required scope, a cached
 * authorization result, auth clients keyed by requestClient, and the profile of the last user
 * seen. call() requires a scope before delegating. getClient() then resolves the user, resets the
 * caches when the user changes, and reuses or builds the auth client.
 */
package cz.obrirel.common.request

import android.app.Application
import android.content.Context
import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznAuthorizationInterceptor
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.token.ScopeCoder
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.common.user.model.SznUserProfile
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient

abstract class BaseAuthRequest<T>(context: Context) : BaseRequest<T>() {

    companion object {

        /**
         * Must be non-empty before call(). It is passed to the interceptor and checked against the
         * account's granted scopes.
         */
        var scope: String? = null
        /**
         * Null forces a fresh check. getClient only ever stores true here, so a failed check runs
         * again on the next call.
         */
        var fullAuth: Boolean? = null

        val AUTH_METHOD: SznAuthMethod =
            SznAuthMethod.DsCookie

        val authClients = HashMap<String, OkHttpClient>()

        private var userProfile: SznUserProfile? = null

        /**
         * Clearing the profile too means the next getClient treats the current user as new and
         * reloads the profile from prefs.
         */
        fun destroyAuthClient() {
            authClients.clear()
            userProfile = null
        }
    }

    var isDev = false

    private val contextRef: WeakReference<Context> = WeakReference(context)

    val context: Context?
        get() = contextRef.get()

    override suspend fun call(): Flow<T> {
        if (scope.isNullOrEmpty()) {
            throw RuntimeException("Musis nastavit scope pro auth request")
        }
        return super.call()
    }

    /**
     * Pridani auth http clienta
     */
    override suspend fun getClient(): OkHttpClient {
        // The first time a dev backend is seen on this instance, cached auth clients are dropped
        // and the default client is rebuilt.
        if (config?.backend?.contains("dev.backend.example") == true && !isDev) {
            destroyAuthClient()
            clients["BaseRequest_defaultClient"] = createNewClient()
            isDev = true
        }

        val context = this.context ?: return super.getClient()

        val user = getUser()

        // user changed, drop cached clients
        if (user != null && (userProfile == null || userProfile!!.userId != user.userId)) {
            destroyAuthClient()
            val newProfile = SznUserProfile(user)
            newProfile.fillFromPrefs(context)
            userProfile = newProfile
            // a cached pass belonged to the previous user, so check the new one again
            if (fullAuth == true) {
                fullAuth = null
            }
        }

        // Example: with fullAuth null and a user present, this starts false and the library check
        // below decides.
        var userIsAuth = fullAuth ?: false

        if (user != null && fullAuth == null) {
            userIsAuth = isUserAuthorizedInLib(user)

            if (userIsAuth) {
                fullAuth = true
            }
        }

        // not auth?
        if (user == null || !userIsAuth) {
            // Cached auth clients are dropped so that none is reused while the user is
            // unauthorized.
            destroyAuthClient()
            return getNonAuthClient()
        }

        // get client
        val client = getAuthClient()
        if (client != null) {
            return client
        } else {
            // create client
            val tokenManager = SznUserProvider.getInstance(context).manager

            val authInterceptor = SznAuthorizationInterceptor(
                tokenManager,
                user,
                scope!!,
                AUTH_METHOD,
                true
            )

            // Starting from the plain client's builder keeps its settings and adds only the auth
            // interceptor.
            val builder = getNonAuthClient().newBuilder()
            builder.addInterceptor(authInterceptor)

            val newClient = builder.build()

            authClients[requestClient] = newClient

            return newClient
        }
    }

    private fun getAuthClient(): OkHttpClient? {
        return authClients[requestClient]
    }

    open suspend fun getUser(): SznUser? {
        val app = context!!.applicationContext as Application
        val userProvider = SznUserProvider.getInstance(app)

        val tokenManager = userProvider.manager
        // Returning null here makes getClient fall back to the non-auth client.
        if (tokenManager.isAccountSelectionRequired()) {
            return null
        }

        return userProvider.getDefaultAccount()
    }

    open suspend fun isUserAuthorizedInLib(user: SznUser): Boolean {
        val app = context!!.applicationContext as Application
        val userProvider = SznUserProvider.getInstance(app)

        val tokenManager = userProvider.manager

        val currentScope =
            scope ?: return false  // zkusit reauth?

        // Any exception from the token manager counts as not authorized.
        return try {
            if (!tokenManager.isAccountAuthorized(user)) return false

            val scopes = tokenManager.getScopes(user)
            ScopeCoder.containsScopes(scopes, currentScope)
        } catch (e: Exception) {
            false
        }
    }

    suspend fun getNonAuthClient(): OkHttpClient = super.getClient()

}
