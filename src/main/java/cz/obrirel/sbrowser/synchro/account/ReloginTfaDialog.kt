/*
 * Shows one modal prompt asking the user to log in again to a two-factor account, and starts that
 * login when the user confirms. show first resolves the display name asynchronously through the
 * TFA account manager, falls back to the account name on error, and then calls showDialog. The
 * sMainDialog field tracks the dialog on screen. Both show and showDialog return while it is
 * showing, and the dismiss listener clears it.
 */
package cz.obrirel.sbrowser.synchro.account

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.auth.SznUser
import cz.obrirel.sbrowser.LoginResultActivity
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.SbrowserAccountManager
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity

object ReloginTfaDialog {
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, sznUser: SznUser?, requestCode: Int = 0) {
        // A null user shows nothing.
        if (sznUser == null) {
            return
        }
        if (sMainDialog != null && sMainDialog!!.isShowing) {
            return
        }
        val tfaAccountManager = SbrowserAccountManager.getTfaManager(context)
        tfaAccountManager.getAccountDisplayName(context, sznUser, object : ReturnListener<String> {
            override fun onError(e: Exception) {
                showDialog(context, sznUser, requestCode, sznUser.accountName)
            }

            override fun onReturn(accountDisplayName: String) {
                showDialog(context, sznUser, requestCode, accountDisplayName)
            }
        })
    }

    private fun showDialog(context: Context, sznUser: SznUser, requestCode: Int, accountDisplayName: String?) {
        // Checked again because the name lookup is asynchronous, so another dialog may have opened
        // in the meantime.
        if (sMainDialog != null && sMainDialog!!.isShowing) {
            return
        }
        val builder = MaterialAlertDialogBuilder(context, 0)
        builder.setTitle(R.string.two_fa_relogin_title)
        builder.setMessage(String.format(context.getString(R.string.two_fa_relogin_msg), accountDisplayName))
        builder.setPositiveButton(R.string.unauthorized_enter_pass) { _: DialogInterface?, _: Int -> onReloginConfirmed(context, requestCode, sznUser) }
        builder.setNegativeButton(R.string.not_now, null)
        // Back and outside taps do nothing, so only the two buttons close the dialog, and either
        // one clears sMainDialog through the dismiss listener.
        builder.setCancelable(false)
        builder.setOnDismissListener { _: DialogInterface -> onDialogDismissed() }
        sMainDialog = builder.show()
    }

    private fun onDialogDismissed() {
        sMainDialog = null
    }

    private fun onReloginConfirmed(context: Context, requestCode: Int, sznUser: SznUser) {
        // With no Activity behind the context, confirming does nothing.
        val activity = context.getActivity() ?: return
        val extras = LoginResultActivity.createLoginExtras("relogin2fa")
        // The caller's request code, 0 when omitted, travels in the login extras with the pairing
        // scopes.
        extras.putInt("requestCode", requestCode)
        SbrowserAccountManager.getTfaManager(activity).login("menu_settings_synchronization", activity, sznUser.accountName, ScopeFactory.createScopesForPairing(), null, extras, null)
    }

    /**
     * Held in the singleton object, so it keeps the dialog and its context referenced until the
     * dialog is dismissed.
     */
    private var sMainDialog: AlertDialog? = null
}
