/*
 * Shows the account dialogs in a Robolectric AppCompatActivity and checks that user actions reach
 * ISznAccountDialogListener. The actions are signing out the default account, adding an account
 * when none exists, and re-entering the password from the unauthorized-account dialog. Each test
 * prepares SignInFlow in @Before, then signs in or removes accounts through SignInFlow.manager
 * before showing a dialog. The bindings fill in over display frames, so idleUntil advances the
 * main looper and polls a condition instead of asserting right away.
 */
package cz.obrirel.auth

import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import cz.obrirel.auth.app.accountdialog.IAccountDialogAction
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import cz.obrirel.auth.app.accountdialog.SznAccountDialog
import cz.obrirel.auth.app.accountdialog.SznAccountUnauthorizedDialog
import cz.obrirel.auth.databinding.DialogAccountBinding
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account dialog shows the signed-in account and hands its sign-out to the app. */
@RunWith(RobolectricTestRunner::class)
class AccountDialogTest {
    @Before
    fun prepare() = SignInFlow.prepare()

    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 10 seconds of real time without failing, so the assertion that follows
        // reports the timeout.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Bindings run on display frames, which come as the clock moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The real-time sleep gives work outside the main looper time to finish between looper
            // steps.
            Thread.sleep(20)
        }
    }

    @Test
    fun signOutFromTheDialogReachesTheListener() {
        // signIn returns an Intent, and the signed-in user comes from its "sznUser" extra.
        val user = SignInFlow.signIn().getParcelableExtra<SznUser>("sznUser")!!
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme has to be set before setup() runs onCreate, so the dialog views inflate with
        // the account theme.
        controller.get().setTheme(R.style.SznAccountActivityTheme)
        val activity = controller.setup().get()

        var loggedOut: SznUser? = null
        val listener = object : ISznAccountDialogListener {
            override fun onAccountSelected(user: SznUser) {}
            override fun onAddNewAccount() {}
            override fun onEnterPassword(user: SznUser) {}
            override fun onShowProfile(user: SznUser) {}
            override fun onAccountLogOut(user: SznUser) { loggedOut = user }
            override fun onAction(user: SznUser, action: IAccountDialogAction) {}
            override fun onCancel() {}
        }
        // defaultAccount passes the signed-in user, whose name the dialog must then show as the
        // active account.
        SznAccountDialog(activity, SignInFlow.manager, listener, defaultAccount = user).showDialog()
        // Runs the fragment transaction that showDialog queued, so the lookup by tag below finds
        // the fragment.
        activity.supportFragmentManager.executePendingTransactions()

        val fragment = activity.supportFragmentManager.findFragmentByTag("SznAccountDialog") as DialogFragment
        // The !! fails if the dialog's root view was not inflated through data binding.
        val binding = DataBindingUtil.getBinding<DialogAccountBinding>(fragment.dialog!!.findViewById(R.id.accountDialog))!!
        // The account name arrives asynchronously, so the test waits for it before asserting.
        idleUntil { binding.activeAccount.accountName.text.toString() == "jan.novak" }
        assertEquals("jan.novak", binding.activeAccount.accountName.text.toString())

        // The click goes to onAccountLogOut, whose captured user must equal the signed-in one.
        binding.logOutButton.performClick()
        idleUntil { loggedOut != null }
        assertEquals(user, loggedOut)
    }

    @Test
    fun withNoAccountTheDialogFinishesLoadingAndOffersToAddOne() {
        // Removes every account first, so the dialog loads an empty list.
        runBlocking { SignInFlow.manager.getAccounts().forEach { SignInFlow.manager.removeAccount(it) } }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.SznAccountActivityTheme)
        val activity = controller.setup().get()

        var addAccount = false
        val listener = object : ISznAccountDialogListener {
            override fun onAccountSelected(user: SznUser) {}
            override fun onAddNewAccount() { addAccount = true }
            override fun onEnterPassword(user: SznUser) {}
            override fun onShowProfile(user: SznUser) {}
            override fun onAccountLogOut(user: SznUser) {}
            override fun onAction(user: SznUser, action: IAccountDialogAction) {}
            override fun onCancel() {}
        }
        SznAccountDialog(activity, SignInFlow.manager, listener).showDialog()
        activity.supportFragmentManager.executePendingTransactions()

        val fragment = activity.supportFragmentManager.findFragmentByTag("SznAccountDialog") as DialogFragment
        val binding = DataBindingUtil.getBinding<DialogAccountBinding>(fragment.dialog!!.findViewById(R.id.accountDialog))!!
        // Waiting for the add button to become visible covers loading that ends with no account.
        idleUntil { binding.addAccount.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, binding.addAccount.visibility)
        binding.addAccount.performClick()
        idleUntil { addAccount }
        assertTrue(addAccount)
    }

    @Test
    fun theUnauthorizedAccountDialogShowsAndOffersTheRelogin() {
        val user = SignInFlow.signIn().getParcelableExtra<SznUser>("sznUser")!!
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.SznAccountActivityTheme)
        val activity = controller.setup().get()

        var relogin: SznUser? = null
        val listener = object : ISznAccountDialogListener {
            override fun onAccountSelected(user: SznUser) {}
            override fun onAddNewAccount() {}
            override fun onEnterPassword(user: SznUser) { relogin = user }
            override fun onShowProfile(user: SznUser) {}
            override fun onAccountLogOut(user: SznUser) {}
            override fun onAction(user: SznUser, action: IAccountDialogAction) {}
            override fun onCancel() {}
        }
        SznAccountUnauthorizedDialog(activity, SignInFlow.manager, user, listener).showDialog()
        // One idle pass of the main looper is enough here to show the dialog, without polling.
        shadowOf(Looper.getMainLooper()).idle()

        // getLatestDialog returns the last dialog shown, here the unauthorized-account dialog.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog != null && dialog.isShowing)
        // The relogin click reaches onEnterPassword with no further idling, since relogin is
        // asserted right after.
        dialog.findViewById<View>(R.id.reloginButton).performClick()
        assertEquals(user, relogin)
    }
}
