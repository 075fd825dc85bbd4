/*
 * Fragment for the duplicate inbox help screen that gets its view model, view and actions from its
 * DI scope, and acts as its own actions handler by passing back and account-settings requests to
 * the flow controller. Each getter asks the scope on every access and is null when no scope is
 * attached.
 */
package cz.obrirel.emailclient.faq

import cz.obrirel.di.scope.obtain
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.faq.view.IDuplicateInboxHelpView
import cz.obrirel.emailclient.faq.view.IDuplicateInboxHelpViewActions
import cz.obrirel.emailclient.faq.viewmodel.IDuplicateInboxHelpViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController

class DuplicateInboxHelpFragment : BaseScrollableFragment<IDuplicateInboxHelpViewModel, IDuplicateInboxHelpViewActions>(),
    IDuplicateInboxHelpViewActions {
    override val viewModel: IDuplicateInboxHelpViewModel?
        get() = getScope()?.obtain()

    override val viewActions: IDuplicateInboxHelpViewActions?
        get() = getScope()?.obtain()

    override val scrollableBindableView: IDuplicateInboxHelpView?
        get() = getScope()?.obtain()

    override val bindableView get() = scrollableBindableView

    override fun onBack() {
        // Does nothing when the scope gives no flow controller.
        flowController?.back()
    }

    override fun showAccountsSettings() {
        flowController?.openAccountsSettings()
    }

    private val flowController: IUiFlowController?
        get() = getScope()?.obtain()
}
