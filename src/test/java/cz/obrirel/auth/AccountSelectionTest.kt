/*
 * Simulates an account signed in by another app of the family. OtherAppAccounts is a content
 * provider registered under a foreign authority and listed through
 * InstalledProvidersPackageManager. Its rows and set version come from companion fields. Order
 * matters: the rows, the version, the provider registration and the package listing must all be in
 * place before syncRemoteAccounts. After the sync the manager must require a selection.
 * showAccountSelectionIfNeeded then shows the select dialog, and clicking its one row reports the
 * account and clears the requirement.
 */
package cz.obrirel.auth

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import cz.obrirel.auth.app.accountdialog.IAccountDialogAction
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * An account that another app of the family signed in comes to this app with the next sync, and the
 * app asks once which account to use.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSelectionTest {

    /** The account provider of another installed app. */
    class OtherAppAccounts : ContentProvider() {
        /**
         * Returning true reports that the provider loaded.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(SznAccountContentProvider.CURSOR_USER).apply {
                rows.forEach { addRow(it) }
                // The set version travels in the cursor extras, under the key
                // SznAccountContentProvider defines for it.
                extras = Bundle().apply { putLong(SznAccountContentProvider.EXTRA_KEY_ACCOUNT_SET_VERSION, version) }
            }
        /**
         * Only query is answered. Every other operation returns null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        /**
         * Companion fields are shared with the instance that Robolectric creates, so the test
         * fills them before registering the provider. They also keep their values across tests.
         */
        companion object {
            var version = 0L
            var rows = listOf<Array<Any>>()
        }
    }

    @Before
    fun prepare() = SignInFlow.prepare()

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    @Test
    fun anAccountFromAnotherAppIsOfferedOnce() {
        val manager = SignInFlow.manager
        // Clears local accounts, so the remote one is the only candidate.
        runBlocking { manager.getAccounts().forEach { manager.removeAccount(it) } }
        val authority = "cz.other.app.sznaccounts"
        // The clock plus 60_000 ms is later than any time-based value written before this test.
        OtherAppAccounts.version = System.currentTimeMillis() + 60_000
        // One row, in column order: name, user id, a refresh token the stub server issues for
        // "mobileapps", then 0L and an empty string.
        OtherAppAccounts.rows = listOf(arrayOf("jan.novak", 42, SignInFlow.server.issueRefreshToken("mobileapps"), 0L, ""))
        // Registers the provider under the authority, so resolver queries for it reach this class.
        Robolectric.setupContentProvider(OtherAppAccounts::class.java, authority)
        // The listing names the same authority under a package other than this app's, as providers
        // of installed apps are found through queryContentProviders.
        InstalledProvidersPackageManager.installed.apply {
            clear()
            add(ProviderInfo().apply {
                name = SznAccountContentProvider::class.java.name
                packageName = "cz.other.app"
                this.authority = authority
                applicationInfo = ApplicationInfo().apply { packageName = "cz.other.app" }
            })
        }
        // Runs the sync on Dispatchers.IO, so the provider query runs off the main thread.
        runBlocking(Dispatchers.IO) { manager.syncRemoteAccounts() }
        assertTrue(runBlocking { manager.isAccountSelectionRequired() })

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.SznAccountActivityTheme)
        val activity = controller.setup().get()
        var selected: SznUser? = null
        manager.showAccountSelectionIfNeeded(activity, object : ISznAccountDialogListener {
            override fun onAccountSelected(user: SznUser) { selected = user }
            override fun onAddNewAccount() {}
            override fun onEnterPassword(user: SznUser) {}
            override fun onShowProfile(user: SznUser) {}
            override fun onAccountLogOut(user: SznUser) {}
            override fun onAction(user: SznUser, action: IAccountDialogAction) {}
            override fun onCancel() {}
        })
        var rows: ViewGroup? = null
        // The fragment is null until the dialog is shown, hence the nullable cast. The wait ends
        // once the accounts container has at least one row.
        idleUntil {
            val fragment = activity.supportFragmentManager.findFragmentByTag("SznAccountSelectDialog") as DialogFragment?
            rows = fragment?.dialog?.findViewById(R.id.accounts)
            (rows?.childCount ?: 0) > 0
        }
        assertEquals(1, rows!!.childCount)

        // Clicking the only row selects the shared account.
        rows!!.getChildAt(0).performClick()
        // Waits both for the callback and for the cleared requirement, since the two may land at
        // different times.
        idleUntil { selected != null && runBlocking { !manager.isAccountSelectionRequired() } }
        assertEquals(SznUser("jan.novak", 42), selected)
        // Chosen once, the account is not offered again.
        assertFalse(runBlocking { manager.isAccountSelectionRequired() })
    }
}
