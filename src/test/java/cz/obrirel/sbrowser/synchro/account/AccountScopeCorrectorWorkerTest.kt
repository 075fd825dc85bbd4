package cz.obrirel.sbrowser.synchro.account

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import cz.obrirel.auth.SignInFlow
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.SignInPanel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** The account scope worker narrows the signed-in account's authorization to the scopes the app uses. */
@RunWith(RobolectricTestRunner::class)
class AccountScopeCorrectorWorkerTest {

    @After
    fun signOut() = SignInPanel.signOut()

    /** The scopes the sign-in server grants for the refresh token. */
    private fun grantedScopes(refreshToken: String): Set<String> {
        val connection = URL(SignInFlow.server.host() + "/api/v1/oauth/scopes?grant_type=refresh_token").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $refreshToken")
        return JSONObject(connection.inputStream.reader().readText()).getString("scope").split(",").toSet()
    }

    @Test
    fun theAppsAccountKeepsOnlyTheAppsScopes() {
        // signed in with the pairing scopes too, as the two-factor pairing signs in
        val user = SignInPanel.signInDirectly(ScopeFactory.createScopesForPairing())
        val app = Application.getAppContext()
        val manager = SbrowserAccountManager.getManager(app)

        val worker = TestListenableWorkerBuilder<AccountScopeCorrectorWorker>(app).build()
        assertTrue(runBlocking { worker.doWork() } is ListenableWorker.Result.Success)

        val expected = ScopeFactory.createScopesForAccount(user).split(",").toSet()
        assertEquals(expected, grantedScopes(manager.getRefreshToken(user).blockingGet()))
        assertTrue(ScopeFactory.TFA_PAIR !in expected)
    }
}
