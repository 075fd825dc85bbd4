/*
 * Hosts the synchronization period screen for one account. The fragment acts as its own view
 * actions: it receives the period picked in the view and hands it to the view model, while back
 * goes through the flow controller. All collaborators come from getScope on each access, so the
 * calls are skipped when the scope is absent.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.preferences.view.IAccountSyncPreferencesView
import cz.obrirel.emailclient.preferences.view.IAccountSyncPreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

class AccountSyncPreferencesFragment : BaseScrollableFragment
<ISyncPreferenceViewModel, IAccountSyncPreferencesViewActions>(),
        IAccountSyncPreferencesViewActions {

    companion object {

        const val EXTRA_ACCOUNT = "account"

        fun createInstance(account: EmailAccount): AccountSyncPreferencesFragment {
            return AccountSyncPreferencesFragment().withArgs {
                putParcelable(EXTRA_ACCOUNT, account)
            }
        }
    }

    override val viewActions: IAccountSyncPreferencesViewActions?
        get() = this

    override fun getBindableView() = getPreferencesView()

    override val viewModel: ISyncPreferenceViewModel?
        get() = getScope()?.obtain()

    fun getPreferencesView(): IAccountSyncPreferencesView? =
            getScope()?.obtain()

    private fun getFlowController() = getScope()?.obtain<IUiFlowController>()

    override fun onBack() {
        getFlowController()?.back()
    }

    // The period is passed on in seconds without change, and any conversion or checking is left to
    // setPeriod.
    override fun onSyncPeriodSelected(periodInSeconds: Int) {
        viewModel?.setPeriod(periodInSeconds)
    }

}
