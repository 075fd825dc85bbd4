/*
 * Drives sign-in through the real main screen: each test starts MainActivity as the launcher does,
 * with SignInPanel prepared, and signs out afterwards. The first test goes from the e-mail button
 * to the panel's sign-in and expects user 42 to become the application account, current user and
 * default account. The second signs in with pairing scopes, runs AccountScopeCorrectorWorker and
 * expects the scopes and a fresh token to be cut back to the account's scopes. The third fakes a
 * browser's custom tabs service and checks that the login handler's unbind still releases a
 * connection whose service process has died.
 */
package cz.obrirel.sbrowser

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.browser.customtabs.CustomTabsService
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.helpers.SznAccountManagerHelper
import cz.obrirel.sbrowser.synchro.account.AccountScopeCorrectorWorker
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in from the app: the main screen's sign-in panel, the portal's form, the app's account. */
@RunWith(RobolectricTestRunner::class)
class AppSignInTest {
    private val user = SznUser("jan.novak", 42)
    private lateinit var activity: MainActivity

    @Before
    fun startMainScreen() {
        SignInPanel.prepare()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Five rounds of idling with a 50 ms pause give work finished on background threads time
        // to post back to the main looper. A single idle would only run what is already queued.
        repeat(5) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }

    @After
    fun signOut() = SignInPanel.signOut(activity)

    @Test
    fun signInFromTheMainScreenGivesTheAppItsAccount() {
        // Signed out, e-mail asks the user to sign in first: the sign-in panel opens the portal's form.
        activity.findViewById<View>(R.id.bottom_bar_mail)!!.performClick()
        SignInPanel.signIn(activity)

        val provider = UserProvider.getUserProvider(activity)
        // idleUntil keeps the looper running until the provider reports user 42 as the application
        // account, so the assertions below do not race the sign-in.
        SignInFlow.idleUntil { provider.isApplicationAccount(42) }
        assertTrue(provider.isApplicationAccount(42))
        assertEquals(user, provider.currentUser)
        assertEquals(user, SbrowserAccountManager.getManager(activity).getDefaultAccount())
    }

    @Test
    fun scopeCorrectionLeavesTheAppAccountItsAccountScopes() {
        val manager = SbrowserAccountManager.getManager(activity)
        // The login asks for the pairing scopes, so that before the worker runs the account holds
        // TFA_PAIR, which it must then drop.
        manager.login(SznAccountManagerHelper.TouchPoint.MENU_PROFILE, activity, "", ScopeFactory.createScopesForPairing())
        SignInPanel.signIn(activity)
        SignInFlow.idleUntil { UserProvider.getUserProvider(activity).isApplicationAccount(42) }
        assertTrue(manager.getScopes(user)!!.split(",").contains(ScopeFactory.TFA_PAIR))

        // The worker is run directly rather than scheduled, and get() blocks until it returns its
        // result.
        val result = TestListenableWorkerBuilder<AccountScopeCorrectorWorker>(activity).build().startWork().get()
        assertEquals(ListenableWorker.Result.success(), result)
        // Both scope lists are compared as sets, so their order and any repeats do not matter.
        assertEquals(ScopeFactory.createScopesForAccount(user).split(",").toSet(), manager.getScopes(user)!!.split(",").toSet())
        // The portal weakened the account's token too: a new access token no longer carries pairing.
        val token = manager.obtainAccessTokenBlocking(user, ScopeFactory.UCET)!!
        assertTrue(runBlocking { manager.manager.getAccessTokenScopes(token) }.none { it == ScopeFactory.TFA_PAIR || it == ScopeFactory.PHONE_PIN })
    }

    @Test
    fun customTabSignInReleasesItsBindingAfterTheBrowserRestarts() {
        // A browser package that is not the app's own, resolved twice: once as the handler for
        // http links and once as the provider of the custom tabs connection service, so the
        // handler binds to it.
        val browser = ComponentName("com.example.browser", TabsService::class.java.name)
        val pm = shadowOf(activity.packageManager)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser.packageName } })
        pm.addResolveInfoForIntent(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(browser.packageName),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = browser.packageName; name = browser.className } })
        val handler = SbrowserWebUrlHandler(activity)
        handler.openWebUrl(activity, "https://login.auth.example/", null)
        // The connection the handler opened is the last one recorded as bound.
        val connection = shadowOf(activity.application).boundServiceConnections.last()
        shadowOf(Looper.getMainLooper()).idle()

        // The browser's process dies while bound: the binding stays, and the login's unbind still releases it.
        connection.onServiceDisconnected(browser)
        // The disconnect alone releases nothing, so unbind must still hand this same connection to
        // unbindService.
        handler.unbind()
        assertTrue(shadowOf(activity.application).unboundServiceConnections.contains(connection))
    }

    /** A browser's custom tabs service that answers no call. */
    class TabsService : Service() {
        /**
         * A bare Binder lets the bind succeed while the service answers no call.
         */
        override fun onBind(intent: Intent?): IBinder = Binder()
    }
}
