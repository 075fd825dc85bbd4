/*
 * Hosts the signature settings screen of one account, and only back navigation is handled here.
 * The view, view model and view actions are all obtained from the scope via getScope on each
 * access. So the view actions need not be this fragment, even though it implements that interface.
 */
package cz.obrirel.emailclient.preferences

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.preferences.view.ISignaturePreferencesView
import cz.obrirel.emailclient.preferences.view.ISignaturePreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

class SignaturePreferencesFragment : BaseScrollableFragment<ISignaturePreferenceViewModel, ISignaturePreferencesViewActions>(),
        ISignaturePreferencesViewActions {

    companion object {

        const val EXTRA_ACCOUNT = "account"

        /**
         * Stores the account in the argument bundle as a parcelable under EXTRA_ACCOUNT, which
         * requires EmailAccount to be Parcelable.
         */
        fun createInstance(account: EmailAccount): SignaturePreferencesFragment {
            return SignaturePreferencesFragment().withArgs {
                putParcelable(EXTRA_ACCOUNT, account)
            }
        }
    }

    override fun getBindableView() = getPreferencesView()

    override val viewActions: ISignaturePreferencesViewActions?
        get() = getScope()?.obtain()

    override val viewModel: ISignaturePreferenceViewModel?
        get() = getScope()?.obtain()

    fun getPreferencesView(): ISignaturePreferencesView? =
            getScope()?.obtain()

    private fun getFlowController() = getScope()?.obtain<IUiFlowController>()

    override fun onBack() {
        getFlowController()?.back()
    }

}
