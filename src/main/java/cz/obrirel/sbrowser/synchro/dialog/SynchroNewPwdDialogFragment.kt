/*
 * Shows a non-cancelable dialog telling the signed-in user that their password changed, and offers
 * to log in again. The public showDialog skips showing if a fragment with TAG already exists. It
 * then picks a display name and stores it in the arguments, which onCreateDialog reads back into
 * the message. The positive button starts a login for the current user's account with RC_RELOGIN
 * in the extras.
 */
package cz.obrirel.sbrowser.synchro.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.sbrowser.LoginActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.synchro.account.ScopeFactory
import cz.obrirel.sbrowser.user.UserProvider
import cz.obrirel.sbrowser.view.dialog.base.BaseDialogFragment

class SynchroNewPwdDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a host activity or a current user, the base class's dialog is returned instead
        // of the password dialog.
        val activity = activity as AppCompatActivity? ?: return super.onCreateDialog(savedInstanceState)
        val user = activity.let { UserProvider.getUserProvider(it).currentUser } ?: return super.onCreateDialog(savedInstanceState)
        // A missing argument leaves the account name in the message empty.
        val accountName = arguments?.getString(KEY_ACCOUNT_NAME).orEmpty()
        // Back presses and outside taps do not dismiss the dialog, so the user has to pick one of
        // the two buttons.
        isCancelable = false

        val dialog = MaterialAlertDialogBuilder(activity).setTitle(R.string.unauthorized_login_to_browser)
            .setMessage(getString(R.string.unauthorized_password_did_change, accountName))
            .setPositiveButton(
                R.string.unauthorized_enter_pass,
                object : BaseButtonCallback() {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        val extras: Bundle = LoginActivity.createLoginExtras("relogin")
                        // The request code travels inside the extras bundle passed to login, not
                        // as a separate argument.
                        extras.putInt("requestCode", RC_RELOGIN)
                        val activity: FragmentActivity = requireActivity()
                        // The user used here is the one captured when the dialog was created, not
                        // one re-read at click time.
                        SbrowserAccountManager.getManager(activity)
                            .login(
                                "menu_settings_synchronization",
                                requireActivity() as AppCompatActivity,
                                user.accountName,
                                ScopeFactory.createScopesForPairing(),
                                null,
                                extras
                            )
                    }
                }
            )
            .setNegativeButton(R.string.settings_synchro_logout_logout, BaseButtonCallback())
            .create()

        return dialog
    }

    companion object {
        @JvmField
        val TAG: String = SynchroNewPwdDialogFragment::class.java.name
        const val TAG_SHOW_NEW_PWD_DIALOG = "SynchroNewPwdDialogFragment"
        const val RC_RELOGIN = 14

        const val KEY_ACCOUNT_NAME = "SynchroNewPwdDialogFragmentAccountName"

        @JvmStatic
        fun showDialog(context: Context, fragmentManager: FragmentManager) {
            // The lookup uses the same TAG as show(), so a dialog that is already showing or
            // pending is not stacked twice.
            val fragment = fragmentManager.findFragmentByTag(TAG)
            if (fragment == null) {
                // The profile's display name is preferred; the raw account name is the fallback,
                // and with neither no dialog appears.
                val profile = UserProvider.getUserProvider(context).profile.value
                if (profile != null) {
                    showDialog(fragmentManager, profile.accountDisplayName)
                } else {
                    val user = UserProvider.getUserProvider(context).currentUser
                    if (user != null) {
                        showDialog(fragmentManager, user.accountName)
                    }
                }
            }
        }

        private fun showDialog(
            fragmentManager: FragmentManager,
            accountDisplayName: String
        ) {
            val newPwdDialog = SynchroNewPwdDialogFragment()
            // The bundle carries TAG_SHOW_NEW_PWD_DIALOG for the base class, while the fragment
            // itself is registered under TAG.
            val bundle = BaseDialogFragment.createBundleWithTag(TAG_SHOW_NEW_PWD_DIALOG)
            bundle.putString(KEY_ACCOUNT_NAME, accountDisplayName)
            newPwdDialog.arguments = bundle
            newPwdDialog.show(fragmentManager, TAG)
        }
    }
}
