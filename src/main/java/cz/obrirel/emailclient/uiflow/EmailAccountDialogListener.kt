/*
 * Handles account dialog callbacks by passing each one on to the account manager, the inbox
 * manager or the navigation controller. The superclass is given the activity, the manager's
 * wrapped account manager, a fixed scope string and a login stats object, and it invokes these
 * overrides. Every override launches a coroutine in the activity's lifecycleScope, so each
 * callback returns at once and pending work is cancelled when the activity is destroyed.
 */
package cz.obrirel.emailclient.uiflow

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cz.obrirel.auth.SznLoginStats
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.app.accountdialog.IAccountDialogAction
import cz.obrirel.auth.app.accountdialog.SznCommonAccountDialogListener
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.InboxIds
import kotlinx.coroutines.launch

/**
 * Seznam account handling entry point.
 * This implementation provides all required account dialog listener callbacks and ensures
 * necessary account operations are performed.
 */
open class EmailAccountDialogListener(
    private val activity: AppCompatActivity,
    private val flowController: IUiFlowController,
    private val accountManager: IAccountManager,
    private val inboxManager: IInboxManager
) :
    SznCommonAccountDialogListener(
        activity,
        accountManager.sznAccountManager,
        "r:email,r:ucet",
        SznLoginStats("", "")
    ) {


    override fun onAccountSelected(user: SznUser) {
        activity.lifecycleScope.launch {
            accountManager.setActiveUserAndInbox(user)
        }
    }

    override fun onAccountLogOut(user: SznUser) {
        activity.lifecycleScope.launch {
            accountManager.logOutUser(user)
        }
    }

    override fun onAddNewAccount() {
        activity.lifecycleScope.launch {
            // Calls openLoginForm with no user, so the default of null applies.
            flowController.openLoginForm()
        }
    }

    override fun onAction(user: SznUser, action: IAccountDialogAction) {
        activity.lifecycleScope.launch {
            // Account preferences open only when the inbox loads; a failed result is ignored and
            // nothing is shown.
            inboxManager.loadInbox(InboxIds(user.userId)).onSuccess { inbox ->
                flowController.openAccountPreferences(inbox)
            }
        }
    }
}
