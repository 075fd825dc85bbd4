package cz.obrirel.sbrowser

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.Choreographer
import android.view.DisplayEventReceiver
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznEnvironment
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The app's sign-in over the account part's sign-in stand-in (user 42): through the sign-in panel as a user goes
 * through it, or directly as the login result handler does once the user is signed in.
 */
object SignInPanel {
    /** Points the portal's sign-in and profile hosts at the stand-in. */
    fun prepare() {
        SznEnvironment.Prod.host = SignInFlow.server.host()
        SznEnvironment.Prod.profileHost = SignInFlow.server.host()
    }

    /** The portal signs the user in on the panel's form and redirects; the panel's web view meets the redirect. */
    fun signIn(activity: FragmentActivity) {
        var panel: AuthPanelFragment? = null
        var webView: WebView? = null
        SignInFlow.idleUntil {
            panel = activity.supportFragmentManager.findFragmentByTag(AuthPanelFragment::class.java.name) as AuthPanelFragment?
            webView = panel?.view?.let { views(it) }?.filterIsInstance<WebView>()?.firstOrNull()
            webView?.let { shadowOf(it).lastLoadedUrl } != null
        }
        val form = shadowOf(webView!!).lastLoadedUrl
        assertTrue(form, form.startsWith(SignInFlow.server.host()))
        val connection = URL(form).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val redirect = connection.getHeaderField("Location")
        connection.disconnect()
        assertTrue(shadowOf(webView!!).webViewClient.shouldOverrideUrlLoading(webView!!, redirect))
        // Signed in, the panel hands the user to the screen that asked and closes.
        SignInFlow.idleUntil { !panel!!.isAdded }
        assertFalse(panel!!.isAdded)
    }

    /** Signs the user in as the login result handler does (the app's account manager, then the user provider). */
    fun signInDirectly(scopes: String = ScopeFactory.createScopesForLoginWithTfa()): SznUser {
        val app = Application.getAppContext()
        SignInFlow.prepare()
        prepare()
        val manager = SbrowserAccountManager.getManager(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        manager.manager.login(host.get(), LoginActivityExtras(scopes, SznLoginStats("seznam_app", "test"), manager.manager.name))
        val login = SignInFlow.startLogin(shadowOf(host.get()).nextStartedActivity)
        SignInFlow.finishLogin(login)
        // The finished login screen and the screen that asked are gone, as on a device. With its endless spinner gone,
        // the display runs unpaused again: paused, Robolectric hands each vsync to the first thread's Choreographer
        // that listens to its clock (the player's frame sampler), so the main thread's frame never came and its
        // windows' traversal barriers held its messages. A device gives each Choreographer its own vsync, as unpaused
        // Robolectric does; the main thread's frame comes now.
        login.pause().stop().destroy()
        host.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        (Choreographer::class.java.getDeclaredField("mDisplayEventReceiver").apply { isAccessible = true }
            .get(Choreographer.getInstance()) as DisplayEventReceiver).scheduleVsync()
        val user = runBlocking { manager.manager.getAccounts() }.single { it.userId == 42 }
        manager.setAccount(user, true)
        UserProvider.getUserProvider(app).proceedAfterCmpCheck(user, Icc.IccEvent(303))
        shadowOf(Looper.getMainLooper()).idle()
        return user
    }

    /**
     * Signs the user out as the app does, and out of the app's other account managers: their accounts are
     * stored in the account part's databases, which live as long as the JVM (the next test's app is a new process).
     */
    fun signOut(context: Context = Application.getAppContext()) = runBlocking {
        UserProvider.getUserProvider(context).onUserLogOut()
        shadowOf(Looper.getMainLooper()).idle()
        for (helper in listOf(SbrowserAccountManager.getManager(context), SbrowserAccountManager.getSsoManager(context),
            SbrowserAccountManager.getEmailManager(context), SbrowserAccountManager.getTfaManager(context))) {
            helper.manager.getAccounts().forEach { helper.manager.removeAccount(it) }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
