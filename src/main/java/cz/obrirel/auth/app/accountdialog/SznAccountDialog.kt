package cz.obrirel.auth.app.accountdialog

import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import cz.obrirel.auth.R
import cz.obrirel.auth.SznAccountManager
import cz.obrirel.auth.SznUser

/**
 * @param actions Custom actions for [SznAccountDialog] bottom sheet
 * @param defaultAccount Account which is show in preview of all possible accounts
 */
class SznAccountDialog(
    private val activity: FragmentActivity,
    private val accountManager: SznAccountManager,
    private val listener: ISznAccountDialogListener,
    private val actions: List<IAccountDialogAction> = emptyList(),
    private val defaultAccount: SznUser? = null,
    @StyleRes private val dialogTheme: Int = R.style.SznAccountTheme,
    private val stats: ISznAccountDialogStats? = null
) {
    /**
     * Wraps the caller's listener so that log-out goes through SznAccountRemoveDialog first. Every
     * other callback is forwarded unchanged.
     */
    private val _listener = object : ISznAccountDialogListener {

        // Log-out is not forwarded here. The remove dialog calls listener.onAccountLogOut itself,
        // at once when no other app uses the account, or after the user confirms.
        override fun onAccountLogOut(user: SznUser) {
            // need to check all apps using this account first
            SznAccountRemoveDialog(
                activity,
                accountManager,
                user,
                listener,
                dialogTheme,
                stats,
            ).showDialogIfNeed()
        }

        override fun onShowProfile(user: SznUser) {
            listener.onShowProfile(user)
        }

        override fun onEnterPassword(user: SznUser) {
            listener.onEnterPassword(user)
        }

        override fun onCancel() {
            listener.onCancel()
        }

        override fun onAddNewAccount() {
            listener.onAddNewAccount()
        }

        override fun onAccountSelected(user: SznUser) {
            listener.onAccountSelected(user)
        }

        override fun onAction(user: SznUser, action: IAccountDialogAction) {
            listener.onAction(user, action)
        }
    }

    /**
     * Shows the standard [SznAccountDialog] bottom sheet from previously provided params.
     * The bottom sheet is shown only if the lifecycle is in state [Lifecycle.State.RESUMED]
     * or later, else nothing happens.
     */
    fun showDialog() {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val fragment = SznAccountDialogFragment.createInstance(
                actions = actions,
                selectedAccount = defaultAccount,
                dialogTheme = dialogTheme,
                accountManagerName = accountManager.name
            )
            // set listener to responds to actions derived from dialog's content
            val requestListener = SznBaseDialogFragment.ResultListener(_listener)
            // The key must match the one the dialog fragment posts results under. A later
            // registration for the same key, such as the one in SznAccountSelectDialog, replaces
            // this listener. Binding it to the activity removes it when the activity is destroyed.
            activity.supportFragmentManager.setFragmentResultListener(
                "sznAccountDialogRequest", activity, requestListener
            )
            fragment.sznDialogStats = stats
            fragment.show(activity.supportFragmentManager, "SznAccountDialog")

        }
    }


}
