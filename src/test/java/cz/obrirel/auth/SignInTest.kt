/*
 * Exercises the portal sign-in end to end under Robolectric. Before each test, SignInFlow.prepare
 * points the account manager at SignInFlow.server. Each test then signs in through
 * SignInFlow.signIn and checks what a caller can do with the returned result intent: read the
 * user, authorize HTTP calls, fetch the profile and renew tokens. The manager and server come from
 * SignInFlow and are shared by all tests rather than built per test.
 */
package cz.obrirel.auth

import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import cz.obrirel.auth.exception.SznAccountUnauthorizedException
import cz.obrirel.auth.profile.UserProfileProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Portal sign-in through SznAccountActivity against the sign-in stand-in, and what callers do with
 * the signed-in account.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter on each use, so the tests always use the manager that SignInFlow
     * returns for the current application.
     */
    private val manager get() = SignInFlow.manager
    private val server get() = SignInFlow.server

    /**
     * Must run before any sign-in. It sets the production host to the server and rebinds Compose's
     * main dispatcher to this test's Choreographer.
     */
    @Before
    fun prepare() = SignInFlow.prepare()

    @Test
    fun signInReturnsTheUserToTheCaller() {
        val result = SignInFlow.signIn()

        var loggedIn: SznUser? = null
        // handleResult is given request code 0 and RESULT_OK. It returns whether it handled the
        // result, and it calls onUserLoggedIn with the user before it returns, which is why
        // loggedIn can be checked right after.
        val handled = SznLoginResultHelper.handleResult(0, Activity.RESULT_OK, result, object : SznAccountListener {
            override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) { loggedIn = user }
            override fun onLoginError(errorMessage: String, loginExtras: Bundle?) {}
            override fun onCancel() {}
        })
        assertTrue(handled)
        assertEquals(SznUser("jan.novak", 42), loggedIn)
        // The same intent is also parsed through the activity result contract, and both paths must
        // yield the same user.
        val parsed = LoginActivityResultContract().parseResult(Activity.RESULT_OK, result)
        assertEquals(SznUser("jan.novak", 42), (parsed as LoginActivityResult.LoggedIn).user)

        // The account must be in the manager's own list and also registered with the platform
        // AccountManager under the library's account type, with the username as the account name.
        assertEquals(listOf(SznUser("jan.novak", 42)), runBlocking { manager.getAccounts() })
        val systemAccounts = AccountManager.get(manager.context).getAccountsByType(app.getString(R.string.sznauth_account_type))
        assertEquals("jan.novak", systemAccounts.single().name)
    }

    @Test
    fun authorizedClientRefreshesAnExpiredTokenOnce() {
        // The result intent carries the signed-in user as the sznUser parcelable extra.
        val user = SignInFlow.signIn().getParcelableExtra<SznUser>("sznUser")!!
        // The wrapped client authorizes requests for this user and scope by the Bearer method. The
        // /resource endpoint answers with the username of the token's owner.
        val client = manager.authorizeHttpClient(OkHttpClient(), user, "r:ucet", SznAuthMethod.Bearer)
        val request = Request.Builder().url(server.host() + "/resource").build()
        assertEquals("jan.novak", client.newCall(request).execute().use { it.body!!.string() })

        // Once the server has expired every access token, the next call must still end in 200 with
        // the body, so the client has to renew the token itself instead of passing the failure on.
        server.expireAccessTokens()
        client.newCall(request).execute().use {
            assertEquals(200, it.code)
            assertEquals("jan.novak", it.body!!.string())
        }
        // A token obtained after the renewal still covers the scope asked for.
        val accessToken = runBlocking { manager.obtainAccessToken(user, "r:ucet") }
        assertTrue(runBlocking { manager.getAccessTokenScopes(accessToken) }.contains("r:ucet"))

        // Removing the account drops it from the list and deletes its stored tokens.
        runBlocking { manager.removeAccount(user) }
        assertTrue(runBlocking { manager.getAccounts() }.isEmpty())
        assertFalse(runBlocking { manager.hasAuthorizationTokens(user) })
    }

    @Test
    fun profileIsFetchedWithTheAccountsTokenAndCached() {
        val user = SignInFlow.signIn().getParcelableExtra<SznUser>("sznUser")!!
        // The profile host is set separately from the sign-in host, here to the same server.
        SznEnvironment.Prod.profileHost = server.host()
        val profiles = UserProfileProvider.createInstance(manager)

        // getUserInfo fetches from the server. getCachedUserInfo must then return what that fetch
        // stored.
        assertEquals("Jan", runBlocking { profiles.getUserInfo(user) }.firstname)
        assertEquals("Novak", runBlocking { profiles.getCachedUserInfo(user) }!!.lastname)
        assertEquals(server.host() + "/profile", runBlocking { profiles.getUserProfileUrl(user) })
    }

    @Test
    fun aRevokedApplicationTokenIsRenewedFromTheMasterTokenUntilThatIsRevokedToo() {
        val user = SignInFlow.signIn().getParcelableExtra<SznUser>("sznUser")!!
        // With access tokens expired and the refresh token revoked, invalidating the local access
        // token forces a renewal, and it must still succeed through the master token.
        server.expireAccessTokens()
        server.revokeRefreshToken(runBlocking { manager.getRefreshToken(user) })
        runBlocking { manager.invalidateAccessToken(user) }
        val renewed = runBlocking { manager.obtainAccessToken(user, "r:ucet") }
        assertTrue(runBlocking { manager.getAccessTokenScopes(renewed) }.contains("r:ucet"))

        // Now the renewed refresh token and the master token are both revoked. The next token
        // request must throw SznAccountUnauthorizedException and leave the user with no
        // authorization tokens.
        server.revokeRefreshToken(runBlocking { manager.getRefreshToken(user) })
        server.revokeRefreshToken(runBlocking(Dispatchers.IO) { manager.getAccountInfo(user)!!.masterToken })
        runBlocking { manager.invalidateAccessToken(user) }
        assertThrows(SznAccountUnauthorizedException::class.java) {
            runBlocking { manager.obtainAccessToken(user, "r:ucet") }
        }
        assertFalse(runBlocking { manager.hasAuthorizationTokens(user) })
    }
}
