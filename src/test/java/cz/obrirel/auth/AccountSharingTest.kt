/*
 * Registers this app's own SznAccountContentProvider under a foreign authority and package.
 * RemoteAccountProvider then finds it as another app would. The first test checks that the
 * signed-in account, a refresh token and a positive set version come through. It also checks that
 * a direct query for the Prod environment lists one row. The second test checks that a Dev query
 * returns null. installOtherApp resets the installed-provider list on each call, so one foreign
 * provider is visible per test.
 */
package cz.obrirel.auth

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.net.Uri
import cz.obrirel.auth.remoteaccounts.RemoteAccountProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Cross-app account sharing: SznAccountContentProvider lists this app's accounts, and
 * RemoteAccountProvider reads them as another app of the family does.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSharingTest {
    /**
     * A getter, so it returns the application of the test now running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun prepare() = SignInFlow.prepare()

    /** Makes this app's provider look like the one of another installed app. */
    private fun installOtherApp(): String {
        val authority = "cz.other.app.sznaccounts"
        // The same provider class as this app's, registered under the other app's authority.
        Robolectric.setupContentProvider(SznAccountContentProvider::class.java, authority)
        val provider = ProviderInfo().apply {
            name = SznAccountContentProvider::class.java.name
            packageName = "cz.other.app"
            this.authority = authority
            applicationInfo = ApplicationInfo().apply { packageName = "cz.other.app" }
        }
        // Clears the list first, so nothing listed by an earlier test remains.
        InstalledProvidersPackageManager.installed.apply { clear(); add(provider) }
        return authority
    }

    @Test
    fun anotherAppReadsTheSignedInAccount() {
        SignInFlow.signIn()
        val authority = installOtherApp()

        // Other apps reach the provider on binder threads, never on this app's main thread.
        val remote = runBlocking(Dispatchers.IO) {
            // getAccounts may return null, and the !! turns that into a failure.
            RemoteAccountProvider(app, SignInFlow.manager.authorizationInfo).getAccounts()
        }!!
        assertEquals("cz.other.app", remote.packageName)
        val account = remote.accounts.single()
        assertEquals(SznUser("jan.novak", 42), account.user)
        assertTrue(account.masterRefreshToken.isNotEmpty())
        assertTrue(remote.accountSetVersion > 0)

        val listed = runBlocking(Dispatchers.IO) {
            // Queries the provider directly, with the env parameter set to Prod, and expects
            // exactly one row.
            app.contentResolver.query(Uri.parse("content://$authority/version/1/accounts?env=Prod"), null, null, null, null)!!
        }
        listed.use { assertEquals(1, it.count) }
        // Removes the account, so it does not stay in the manager for later tests.
        runBlocking { SignInFlow.manager.removeAccount(SznUser("jan.novak", 42)) }
    }

    @Test
    fun requestsForAnotherEnvironmentAreIgnored() {
        val authority = installOtherApp()
        // No account is signed in here. The env=Dev parameter is what the null result is checked
        // against.
        assertNull(app.contentResolver.query(
            Uri.parse("content://$authority/version/1/accounts?env=Dev"), null, null, null, null))
    }
}
