/*
 * Hosts the PIN entry screen. Its view model, view actions and bindable view are looked up in the
 * DI scope, under the empty qualifier, on each access, and the fragment itself serves as the view
 * actions.
 */
package cz.obrirel.emailclient.pin

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.mvvm.IBindableView

class SecurityPinFragment : BaseFragment<IPinViewModel, IPinViewActions>(), IPinViewActions {

    override val viewModel: IPinViewModel?
        get() = getScope()?.obtain(IPinViewModel::class.java, "")

    override val viewActions: IPinViewActions?
        get() = getScope()?.obtain(IPinViewActions::class.java, "")

    @Suppress("UNCHECKED_CAST")
    override val bindableView: IBindableView<IPinViewModel, IPinViewActions>?
        get() = getScope()?.obtain(IBindableView::class.java, "") as IBindableView<IPinViewModel, IPinViewActions>?

    override fun onPinValidated() {
        // Called once the PIN is accepted, it closes the PIN screen. A missing scope or controller
        // throws.
        val flowController = getScope()?.obtain(IUiFlowController::class.java, "") ?: throw RuntimeException()
        flowController.closeSecurityPin()
    }
}
