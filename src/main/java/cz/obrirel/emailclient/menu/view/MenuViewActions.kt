/*
 * Routes drawer-menu taps to the app window, the account and menu-item listeners, the inbox
 * manager and the UI flow controller, logging a stats event first for several of them. Listeners
 * are fetched from their property holders on every call rather than kept, so the current listener
 * always receives the tap. Switching inboxes and opening a problem report run in coroutines on the
 * fragment's lifecycleScope, which cancels them when that lifecycle is destroyed. Actions that
 * need the active inbox do nothing when none is set.
 */
package cz.obrirel.emailclient.menu.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cz.obrirel.emailclient.account.AccountActionListenerProperty
import cz.obrirel.emailclient.account.inbox
import cz.obrirel.emailclient.home.IAppWindow
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.data.MenuItem
import cz.obrirel.emailclient.stats.EmailStats
import cz.obrirel.emailclient.uiflow.IUiFlowController
import kotlinx.coroutines.launch

class MenuViewActions(
    private val fragment: Fragment,
    private val appWindow: IAppWindow,
    private val uiFlowController: IUiFlowController,
    private val inboxManager: IInboxManager,
    private val menuItemClickListenerProperty: MenuItemClickListenerProperty,
    private val accountActionsListenerProperty: AccountActionListenerProperty
) : IMenuViewActions {

    override fun closeDrawer() {
        appWindow.closeDrawerMenu()
    }

    override fun showAccountOptions() {
        EmailStats.logMenuManageAccountsClick()
        accountActionsListenerProperty.get().onManageAccountsClicked()
    }

    override fun addAccount() {
        EmailStats.logMenuAddAccountClick()
        accountActionsListenerProperty.get().onAddAccountClicked()
    }

    override fun setActiveInbox(inbox: Inbox) {
        EmailStats.logMenuAccountSwitch()
        // The switch runs in a coroutine tied to the fragment, so it stops if the fragment is
        // destroyed before it finishes.
        fragment.lifecycleScope.launch {
            inboxManager.setActiveInbox(inbox)
        }
    }

    override fun onMenuItemClicked(item: MenuItem) {
        menuItemClickListenerProperty.get().onMenuItemClicked(item)
    }

    override fun openAccountPreferences() {
        // With no active inbox the tap is ignored, and unlike most actions here no stats event is
        // logged.
        val inbox = inboxManager.activeInboxState.value.inbox ?: return
        uiFlowController.openAccountPreferences(inbox)
    }

    override fun openPreferences() {
        EmailStats.logMenuPreferencesClick()
        uiFlowController.openAppPreferences()
    }

    override fun openProblemReport() {
        EmailStats.logMenuReportProblemClick()

        // The stats event above is logged before this check, so a click is counted even when no
        // inbox is active and nothing opens.
        val inbox = inboxManager.activeInboxState.value.inbox ?: return
        fragment.lifecycleScope.launch {
            uiFlowController.openUserReport(inbox)
        }
    }
}
