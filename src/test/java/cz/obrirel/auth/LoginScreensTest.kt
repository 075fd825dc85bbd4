/*
 * Drives the screens that come before the login form. OnBoardingFragment runs inside a plain
 * FragmentActivity and reports through a fragment result listener into result. SznAccountActivity
 * is opened for account selection. prepare removes all accounts after SignInFlow.prepare, so each
 * test starts with none and signs in first where it needs an account. A login runs as an activity
 * started for a result. The test takes the started intent from the shadow, completes it through
 * SignInFlow.startLogin and finishLogin, and hands the result back with receiveResult.
 */
package cz.obrirel.auth

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.auth.app.onboarding.OnBoardingFragment
import cz.obrirel.auth.app.onboarding.setFragmentResultListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The screens that lead to the login form: the onboarding that apps show before signing in, and
 * the account list of an account selection request.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it reads SignInFlow.manager at each use, after prepare has run.
     */
    private val manager get() = SignInFlow.manager
    /**
     * The same extras go to OnBoardingFragment and to the result contract.
     */
    private val extras = LoginActivityExtras("r:ucet", SznLoginStats("test", "screens"))

    @Before
    fun prepare() {
        SignInFlow.prepare()
        runBlocking { manager.getAccounts().forEach { manager.removeAccount(it) } }
    }

    /**
     * JUnit builds a new instance per test, so result starts out null each time.
     */
    private var result: OnBoardingFragment.Result? = null

    /** An app's screen that shows the onboarding and listens for its result. */
    private fun showOnboarding(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Registered under "onboarding", the key later passed to newInstance, before the fragment
        // is added.
        host.supportFragmentManager.setFragmentResultListener("onboarding", host) { result = it }
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OnBoardingFragment.newInstance(extras, "onboarding")).commitNow()
        return host
    }

    @Test
    fun onboardingWithoutAccountsSignsInAndReportsTheUser() {
        val host = showOnboarding()
        // Finds and clicks the Compose text of the login button, taken from the string resource.
        SignInFlow.clickComposeText(host, app.getString(R.string.login_onboarding_login_button))
        // The onboarding starts the login for a result, and the shadow hands the test that intent
        // instead of launching it.
        val login = shadowOf(host).nextStartedActivityForResult
        assertEquals(SznAccountActivity::class.java.name, login.intent.component!!.className)
        // The intent is run through SignInFlow to a signed-in result, which is then delivered to
        // the host as RESULT_OK.
        val signedIn = SignInFlow.finishLogin(SignInFlow.startLogin(login.intent))
        shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, signedIn)
        SignInFlow.idleUntil { result != null }

        val user = SznUser("jan.novak", 42)
        assertEquals(user, (result as OnBoardingFragment.Result.UserLoggedIn).user)
        // The signed-in user must also become the manager's default account.
        assertEquals(user, runBlocking { manager.getDefaultAccount() })
    }

    @Test
    fun onboardingSelectsASignedInAccountWithoutAnotherLogin() {
        SignInFlow.signIn()
        // Points Prod's profile host at the stub server before the onboarding shows the signed-in
        // account.
        SznEnvironment.Prod.profileHost = SignInFlow.server.host()
        val host = showOnboarding()
        // Robolectric lists the activities started by the whole test, the sign-in above included.
        while (shadowOf(host).nextStartedActivityForResult != null) continue

        // Clicks the account entry by its display text.
        SignInFlow.clickComposeText(host, "Jan Novak")
        SignInFlow.idleUntil { result != null }

        assertEquals(OnBoardingFragment.Result.UserSelected(SznUser("jan.novak", 42)), result)
        // Nothing was started after the drain, so selecting the account launched no login.
        assertEquals(null, shadowOf(host).nextStartedActivityForResult)
    }

    @Test
    fun accountSelectionListsTheAccountAndSignsInWithIt() {
        SignInFlow.signIn()
        val intent = LoginActivityResultContract().createIntent(app, extras)
            .putExtra(SznAccountActivity.EXTRA_SELECT_ACCOUNT, true)
        val controller = Robolectric.buildActivity(SznAccountActivity::class.java, intent).setup()
        val activity = controller.get()
        SignInFlow.idleUntil { activity.findViewById<TextView>(R.id.account)?.text?.contains("jan.novak") == true }
        assertTrue(activity.findViewById<TextView>(R.id.account).text.contains("jan.novak"))
        // Nothing may be started before the continue button is clicked.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())

        activity.findViewById<Button>(R.id.continue_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The started activity's data is the form URL, and its username parameter carries the
        // chosen account.
        val form = Uri.parse(shadowOf(activity).peekNextStartedActivity().data.toString())
        assertEquals("jan.novak", form.getQueryParameter("username"))
        // Completes the login on the same controller and reads the user from the result.
        val result = SignInFlow.finishLogin(controller)
        assertEquals(SznUser("jan.novak", 42), result.getParcelableExtra<SznUser>(LoginActivityResultContract.KEY_USER))
    }
}
