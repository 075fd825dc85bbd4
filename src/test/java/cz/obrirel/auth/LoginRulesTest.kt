/*
 * Starts SznAccountActivity through SignInFlow and checks the ways a login can end without adding
 * an account. Coming back from the form with no redirect finishes the activity with RESULT_ERROR,
 * which SznLoginResultHelper turns into an error message containing "Cancelled". A redirect with a
 * forged state leaves the activity open and the accounts unchanged. The resulting error state also
 * survives parcelling of the saved instance state. The last test checks that request codes other
 * than the login one are not handled.
 */
package cz.obrirel.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import cz.obrirel.auth.app.SznAccountActivity
import cz.obrirel.auth.app.login.viewmodel.LoginState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ways a login ends without a new account. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    @Before
    fun prepare() = SignInFlow.prepare()

    @Test
    fun comingBackFromTheFormWithoutARedirectReportsAnError() {
        val controller = SignInFlow.startLogin()
        // Pause then resume with no new intent stands for returning from the browser form without
        // a redirect.
        controller.pause().resume()

        val activity = controller.get()
        assertTrue(activity.isFinishing)
        assertEquals(SznAccountActivity.RESULT_ERROR, shadowOf(activity).resultCode)
        var error: String? = null
        // Request code 0 is treated here as the login's request code, unlike the 5 in the last
        // test.
        val handled = SznLoginResultHelper.handleResult(0, SznAccountActivity.RESULT_ERROR, shadowOf(activity).resultIntent,
            object : SznAccountListener {
                override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) {}
                override fun onLoginError(errorMessage: String, loginExtras: Bundle?) { error = errorMessage }
                override fun onCancel() {}
            })
        assertTrue(handled)
        // error!! fails if onLoginError was never called.
        assertTrue(error!!.contains("Cancelled"))
    }

    @Test
    fun aRedirectWithAStateThatWasNotIssuedSignsNobodyIn() {
        // A snapshot of the accounts to compare with after the forged redirect.
        val before = runBlocking { SignInFlow.manager.getAccounts() }
        val controller = SignInFlow.startLogin()
        // Delivers a redirect to the running activity. The state "forged" was never issued by
        // startLogin.
        controller.newIntent(Intent(Intent.ACTION_VIEW,
            Uri.parse("sbrowserauth://szn.auth.login/result?code=forged&state=forged")))
        // A fixed run of 50 looper passes of about 20 ms each, rather than a condition, because
        // the expected outcome is that nothing happens.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        assertFalse(controller.get().isFinishing)
        assertEquals(before, runBlocking { SignInFlow.manager.getAccounts() })
    }

    @Test
    fun aRejectedRedirectSurvivesTheActivitySavingItsState() {
        val controller = SignInFlow.startLogin()
        controller.newIntent(Intent(Intent.ACTION_VIEW,
            Uri.parse("sbrowserauth://szn.auth.login/result?code=forged&state=forged")))
        // Waits for the Error state, so the saved state holds the rejected redirect.
        SignInFlow.idleUntil { controller.get().loginViewModel.state.value is LoginState.Error }

        // The system parcels the saved state when the activity goes to the background.
        val saved = Bundle()
        // Pause then save, as Android does when the activity goes to the background.
        controller.pause().saveInstanceState(saved)
        // Writing and reading a Parcel fails on any saved value that cannot be parcelled.
        // setDataPosition(0) rewinds before the read, and the class loader lets the saved types be
        // recreated.
        val parcel = Parcel.obtain()
        parcel.writeBundle(saved)
        parcel.setDataPosition(0)
        val restored = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        // The same keys must come back after the round trip.
        assertEquals(saved.keySet(), restored.keySet())
    }

    @Test
    fun otherRequestCodesAreLeftToTheCaller() {
        // Each callback throws through error(), so any call fails the test. handleResult must
        // return false for request code 5.
        assertFalse(SznLoginResultHelper.handleResult(5, Activity.RESULT_OK, Intent(), object : SznAccountListener {
            override fun onUserLoggedIn(user: SznUser, loginExtras: Bundle?) = error("not a login")
            override fun onLoginError(errorMessage: String, loginExtras: Bundle?) = error("not a login")
            override fun onCancel() = error("not a login")
        }))
    }
}
