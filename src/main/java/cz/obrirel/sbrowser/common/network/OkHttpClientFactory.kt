package cz.obrirel.sbrowser.common.network

import cz.obrirel.auth.SznAuthMethod
import cz.obrirel.auth.SznUser
import cz.obrirel.emailclient.connectivity.UserAgentProvider
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.SbrowserAccountManager.manager
import okhttp3.OkHttpClient

/**
 * HTTP clients of the app's backend calls: the shared DefaultOkHttpClient with the app's
 * User-Agent on every request, optionally authorized for a signed-in user.
 */
object OkHttpClientFactory {

    /** Android(release);package;versionName(versionCode); as UserAgentProvider builds it. */
    @JvmStatic
    fun getUserAgentHeader(): String = UserAgentProvider.getUserAgent(Application.getAppContext())

    @JvmStatic
    fun getClient(): OkHttpClient.Builder = DefaultOkHttpClient.getInstance().newBuilder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", getUserAgentHeader()).build())
            }

    @JvmStatic
    fun create(): OkHttpClient = getClient().build()

    /**
     * A client whose requests carry the user's credentials for the given scopes, from the account
     * manager that holds the user: the app's, or the two-factor one for a user signed in to pair.
     */
    @JvmStatic
    fun create(user: SznUser, scopes: String, authMethod: SznAuthMethod): OkHttpClient =
            managerOf(user).authorizeHttpClient(create(), user, scopes, authMethod)

    @JvmStatic
    fun create(user: SznUser, scopes: String, authMethod: SznAuthMethod, retryAll400: Boolean): OkHttpClient =
            managerOf(user).authorizeHttpClient(create(), user, scopes, authMethod, retryAll400)

    private fun managerOf(user: SznUser) = Application.getAppContext().let { context ->
        context.manager.takeIf { it.findAccountByUserId(user.userId) != null } ?: SbrowserAccountManager.getTfaManager(context)
            .takeIf { it.findAccountByUserId(user.userId) != null } ?: context.manager
    }
}
