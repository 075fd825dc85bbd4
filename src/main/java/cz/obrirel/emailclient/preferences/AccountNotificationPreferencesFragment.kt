/*
 * Hosts the notification settings screen for one account. The view and view model are fetched from
 * the scope returned by getScope each time they are read. The fragment itself serves as the view
 * actions, so toggles made in the view arrive here and are passed on to the view model. Back
 * navigation goes through the flow controller. Every lookup is null-safe, so with no scope or no
 * bound object a call does nothing.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesView
import cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

class AccountNotificationPreferencesFragment : BaseScrollableFragment
    <IAccountNotificationPreferencesViewModel, IAccountNotificationPreferencesViewActions>(),
    IAccountNotificationPreferencesViewActions {

    companion object {

        const val EXTRA_ACCOUNT = "account"

        /**
         * Puts the account into the argument bundle as a parcelable under EXTRA_ACCOUNT, so
         * anything reading it back must use the same key.
         */
        fun createInstance(account: EmailAccount): AccountNotificationPreferencesFragment {
            return AccountNotificationPreferencesFragment().withArgs {
                putParcelable(EXTRA_ACCOUNT, account)
            }
        }
    }

    override val viewActions: IAccountNotificationPreferencesViewActions?
        get() = this

    override fun getBindableView() = getPreferencesView()

    override val viewModel: IAccountNotificationPreferencesViewModel?
        get() = getScope()?.obtain()

    fun getPreferencesView(): IAccountNotificationPreferencesView? =
            getScope()?.obtain()

    private fun getFlowController() = getScope()?.obtain<IUiFlowController>()

    override fun onAllNotificationsPreferenceChanged(allowed: Boolean) {
        viewModel?.onAllNotificationsPreferenceChanged(allowed)
    }

    override fun onBack() {
        getFlowController()?.back()
    }

    override fun onFolderNotificationsPreferenceChanged(folderId: Int, allowed: Boolean) {
        viewModel?.onFolderNotificationsPreferenceChanged(folderId, allowed)
    }
}
