/*
 * FAQ screen fragment that gets its view model, view and actions from its DI scope, handles back
 * through the flow controller, and is built with a FaqModel stored in its arguments. The FAQ scope
 * reads that argument back to create the view model, so instances must come from createInstance.
 */
package cz.obrirel.emailclient.faq

import cz.obrirel.di.scope.obtain
import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseScrollableFragment
import cz.obrirel.emailclient.faq.view.IFaqView
import cz.obrirel.emailclient.faq.view.IFaqViewActions
import cz.obrirel.emailclient.faq.viewmodel.FaqModel
import cz.obrirel.emailclient.faq.viewmodel.IFaqViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.kexts.withArgs

class FaqFragment : BaseScrollableFragment<IFaqViewModel, IFaqViewActions>(), IFaqViewActions {
    override val viewModel: IFaqViewModel?
        get() = getScope()?.obtain()

    override val viewActions: IFaqViewActions?
        get() = getScope()?.obtain()

    override val scrollableBindableView: IFaqView?
        get() = getScope()?.obtain()

    override val bindableView get() = scrollableBindableView

    override fun onBack() {
        flowController?.back()
    }

    private val flowController: IUiFlowController?
        get() = getScope()?.obtain()

    companion object {
        // Bundle key shared with the scope that reads the model back.
        const val EXTRA_FAQ_MODEL = "faqModel"

        fun createInstance(model: FaqModel): FaqFragment {
            return FaqFragment().withArgs {
                putParcelable(EXTRA_FAQ_MODEL, model)
            }
        }
    }
}
