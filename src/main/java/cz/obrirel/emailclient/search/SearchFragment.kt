/*
 * Hosts the search screen as a fragment that looks up its view, view actions and view model by
 * type, with an empty qualifier, from its DI scope. It also serves as its own view actions. Every
 * getter yields null while no scope is attached.
 */
package cz.obrirel.emailclient.search

import cz.obrirel.di.scope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.search.view.ISearchViewActions
import cz.obrirel.emailclient.search.viewmodel.ISearchViewModel
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.mvvm.IBindableView

class SearchFragment : BaseFragment<ISearchViewModel, ISearchViewActions>(),
    ISearchViewActions {
    override val bindableView: IBindableView<ISearchViewModel, ISearchViewActions>?
        get() = scope?.obtain(IBindableView::class.java, "") as IBindableView<ISearchViewModel, ISearchViewActions>?

    override val viewActions: ISearchViewActions?
        get() = scope?.obtain(ISearchViewActions::class.java, "")

    override val viewModel: ISearchViewModel?
        get() = scope?.obtain(ISearchViewModel::class.java, "")

    override fun closeSearch() {
        // Navigates back through the flow controller. When either the scope or the controller is
        // missing, the call does nothing.
        scope?.obtain(IUiFlowController::class.java, "")?.back()
    }
}
