/*
 * Shows an alert for a single unauthorized account, outside any fragment, backed by a MainScope
 * created per showDialog call. That scope drives both the AccountViewModel and the data-binding
 * lifecycle owner, and the dismiss listener cancels it. Every exit path records a DismissSource
 * before dismissing, so the dismiss listener can pass the right reason to dismissCallback. The
 * close, log-out and re-login buttons also notify the listener with their own callback. dismiss()
 * only closes a dialog that showDialog has stored and that has not yet been dismissed.
 */
package cz.obrirel.auth.app.accountdialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.viewmodel.AccountViewModel
import cz.obrirel.auth.databinding.DialogAccountUnauthorizedBinding
import cz.obrirel.auth.isAuthorizationValidFlow
import cz.obrirel.auth.profile.UserProfileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

internal class SznAccountUnauthorizedDialog(
    private val activity: FragmentActivity,
    private val accountManager: SznAccountManager,
    private val account: SznUser,
    private val listener: ISznAccountDialogListener,
    private val dialogTheme: Int = R.style.SznAccountTheme,
    private val stats: ISznAccountDialogStats? = null,
    private val dismissCallback: ((DismissSource) -> Unit) = {}
) {
    // Reason handed to dismissCallback; Unknown stays when no path has set another value.
    enum class DismissSource {
        Api,
        CloseButton,
        LogOutButton,
        ReloginButton,
        Cancelled,
        Unknown
    }

    private var dialog: Dialog? = null
    private var dismissSource = DismissSource.Unknown

    // A cancel, such as a back press, is followed by a dismissal, so the dismiss listener then
    // reports Cancelled.
    private fun onDialogCancelled(dialog: DialogInterface) {
        dismissSource = DismissSource.Cancelled
        listener.onCancel()
    }

    // Cancelling the scope stops the view model's coroutines and moves the binding's lifecycle
    // owner to DESTROYED. Clearing the reference turns a later dismiss() into a no-op on the
    // dialog.
    private fun onDialogDismissed(scope: CoroutineScope, dialog: DialogInterface) {
        scope.cancel()
        this.dialog = null
        dismissCallback(this.dismissSource)
    }

    // The source is set before dismiss() so the dismiss callback reports CloseButton. The listener
    // treats this the same as a cancel.
    private fun onCloseClick(dialog: AlertDialog, view: View) {
        dismissSource = DismissSource.CloseButton
        dialog.dismiss()
        listener.onCancel()
    }

    private fun onLogOutClick(dialog: AlertDialog, view: View) {
        dismissSource = DismissSource.LogOutButton
        stats?.onUiEvent(SznDialogUiEvent.UnauthorizedRemoveAccountClicked)
        dialog.dismiss()
        listener.onAccountLogOut(account)
    }

    private fun onReloginClick(dialog: AlertDialog, view: View) {
        dismissSource = DismissSource.ReloginButton
        stats?.onUiEvent(SznDialogUiEvent.UnauthorizedEnterPasswordClicked)
        dialog.dismiss()
        listener.onEnterPassword(account)
    }

    // When no dialog is stored, only dismissSource changes.
    fun dismiss() {
        dismissSource = DismissSource.Api
        dialog?.dismiss()
    }

    fun showDialog() {
        // Lives until the dismiss listener cancels it; no other code cancels it.
        val scope = MainScope()

        val dialogBuilder = MaterialAlertDialogBuilder(activity, dialogTheme)
            .setView(R.layout.dialog_account_unauthorized)

        dialogBuilder.setOnCancelListener {
            onDialogCancelled(it)
        }

        dialogBuilder.setOnDismissListener {
            onDialogDismissed(scope, it)
        }

        val alertDialog = dialogBuilder.create()
        // The builder's create() does not install the content view; the dialog's own create() does.
        alertDialog.create()

        alertDialog.setCanceledOnTouchOutside(false)

        // If the root view or binding is not found, the dialog still shows, but with no view model
        // or button handlers.
        alertDialog.findViewById<View>(R.id.accountDialog)?.let { rootView ->
            DialogAccountUnauthorizedBinding.bind(rootView)?.let { binding ->
                binding.lifecycleOwner = scope.asLifecycleOwner()
                binding.viewModel = AccountViewModel(
                    account,
                    UserProfileProvider.createInstance(accountManager),
                    true,
                    accountManager.isAuthorizationValidFlow(account),
                    scope
                )

                binding.closeButton.setOnClickListener {
                    onCloseClick(alertDialog, it)
                }
                binding.logOutUnauthrorizedButton.setOnClickListener {
                    onLogOutClick(alertDialog, it)
                }
                binding.reloginButton.setOnClickListener {
                    onReloginClick(alertDialog, it)
                }
            }
        }

        // Stored before show() so that dismiss() can reach the dialog while it is showing.
        dialog = alertDialog
        alertDialog.show()
    }
}
