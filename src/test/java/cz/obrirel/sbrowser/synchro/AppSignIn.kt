package cz.obrirel.sbrowser.synchro

import android.app.Activity
import android.content.Context
import android.os.Looper
import cz.obrirel.common.util.SingletonHolder
import cz.obrirel.auth.LoginActivityExtras
import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.icc.Icc
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's sign-in, against the account part's sign-in stand-in (user 42). */
object AppSignIn {

    /** Signs the user in as the login result handler does (the app's account manager, then the user provider). */
    fun signIn(scopes: String = ScopeFactory.createScopesForLoginWithTfa()): SznUser {
        val app = Application.getAppContext()
        SignInFlow.prepare()
        // The app's account manager lives as long as the process and keeps the sign-in host it was
        // made with (the first app of the run made it before the host was the stand-in): made anew.
        @Suppress("UNCHECKED_CAST")
        (SznAccountManager::class.java.getDeclaredField("sInstances").apply { isAccessible = true }.get(null) as MutableMap<String, Any>)
            .remove(SbrowserAccountManager.SBROWSER_ACCOUNT_MANAGER_NAME)
        SbrowserAccountManager::class.java.getDeclaredField("accountManager").apply { isAccessible = true }.set(SbrowserAccountManager, null)
        // The user provider lives as long as the process too, with the main screens of earlier tests
        // observing it: made anew, signed out.
        val holder = UserProvider::class.java.getDeclaredField("holder").apply { isAccessible = true }.get(null)
        val provider = UserProvider::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(app)
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(holder, provider)
        val manager = SbrowserAccountManager.getManager(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.manager.login(host, LoginActivityExtras(scopes, SznLoginStats("seznam_app", "test"), manager.manager.name))
        SignInFlow.finishLogin(SignInFlow.startLogin(shadowOf(host).nextStartedActivity))
        val user = runBlocking { manager.manager.getAccounts() }.single { it.userId == 42 }
        manager.setAccount(user, true)
        UserProvider.getUserProvider(app).proceedAfterCmpCheck(user, Icc.IccEvent(303))
        shadowOf(Looper.getMainLooper()).idle()
        return user
    }

    /** Signs the user out as the app's sign-out does, so that later tests start signed out. */
    fun signOut() = runBlocking {
        val app = Application.getAppContext()
        UserProvider.getUserProvider(app).onUserLogOut()
        // the user provider signs out through the manager it was made with; the one made anew holds the account too
        val manager = SbrowserAccountManager.getManager(app).manager
        manager.getAccounts().forEach { manager.removeAccount(it) }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
