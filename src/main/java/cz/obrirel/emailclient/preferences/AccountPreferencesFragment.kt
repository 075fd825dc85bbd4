/*
 * Hosts the settings menu of one account and turns each menu choice into navigation through the
 * flow controller. The view model, view and flow controller are looked up from getScope on every
 * access, so a missing scope turns each action into a no-op. The account for the sub-screens comes
 * from the view model, not from the arguments that createInstance writes.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.preferences.view.IAccountPreferenceViewActions
import cz.obrirel.emailclient.preferences.view.IAccountPreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

class AccountPreferencesFragment : BaseScrollableFragment
<IAccountPreferenceViewModel, IAccountPreferenceViewActions>(),
        IAccountPreferenceViewActions {

    companion object {

        const val EXTRA_ACCOUNT = "account"

        fun createInstance(account: EmailAccount): AccountPreferencesFragment {
            return AccountPreferencesFragment().withArgs {
                putParcelable(EXTRA_ACCOUNT, account)
            }
        }
    }

    override val viewActions: IAccountPreferenceViewActions?
        get() = this

    override fun getBindableView() = getPreferencesView()

    override val viewModel: IAccountPreferenceViewModel?
        get() = getScope()?.obtain()

    fun getPreferencesView(): IAccountPreferencesView? =
            getScope()?.obtain()

    private fun getFlowController() = getScope()?.obtain<IUiFlowController>()

    override fun onBack() {
        getFlowController()?.back()
    }

    // Unlike the other show methods, this uses the account passed in by the view rather than the
    // view model's account.
    override fun showAccountSettings(account: EmailAccount) {
        getFlowController()?.openAccountPreferences(account)
    }

    // Nothing opens when the view model or its account is null, and the same check guards the
    // password, signature and synchronization entries below.
    override fun showNotificationSettings() {
        viewModel?.account?.let {
            getFlowController()?.openAccountNotificationPreferences(it)
        }
    }

    override fun showPasswordChangeSettings() {
        viewModel?.account?.let {
            getFlowController()?.openAccountPasswordChangePreferences(it)
        }
    }

    override fun showSignatureSettings() {
        viewModel?.account?.let {
            getFlowController()?.openAccountSignaturePreferences(it)
        }
    }

    override fun showSynchronizationSettings() {
        viewModel?.account?.let {
            getFlowController()?.openAccountSynchronizationPreferences(it)
        }
    }

}
