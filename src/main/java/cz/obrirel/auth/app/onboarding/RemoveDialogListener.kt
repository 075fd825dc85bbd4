/*
 * Reduces the account dialog's listener interface to one callback, handing the user whose log-out
 * was requested to the lambda supplied by the caller.
 */
package cz.obrirel.auth.app.onboarding

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.IAccountDialogAction
import cz.obrirel.auth.app.accountdialog.ISznAccountDialogListener

// Only reacts to log-out; all other dialog callbacks are ignored.
internal class RemoveDialogListener(
    private val onLogOut: (SznUser) -> Unit
) : ISznAccountDialogListener {
    override fun onAccountSelected(user: SznUser) {}
    override fun onAddNewAccount() {}
    override fun onCancel() {}

    override fun onAction(user: SznUser, action: IAccountDialogAction) {}
    /**
     * Forwards the dialog's user unchanged. Each call invokes the lambda again, with no
     * de-duplication.
     */
    override fun onAccountLogOut(user: SznUser) {
        onLogOut(user)
    }

    override fun onEnterPassword(user: SznUser) {}
    override fun onShowProfile(user: SznUser) {}
}
