/*
 * Login request screen that resolves its view, view model and view actions from getScope() on each
 * access, by type and an empty qualifier, and without a scope all three are null.
 */
package cz.obrirel.emailclient.loginrequest

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel
import cz.obrirel.kommons.mvvm.IBindableView

class LoginRequestFragment :
    BaseFragment<ILoginRequestViewModel, ILoginRequestViewActions>() {

    /**
     * Generic types are erased, so the raw IBindableView class is queried and the result is cast
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override val bindableView: IBindableView<ILoginRequestViewModel, ILoginRequestViewActions>?
        get() = getScope()?.obtain(IBindableView::class.java, "") as IBindableView<ILoginRequestViewModel, ILoginRequestViewActions>?

    override val viewModel: ILoginRequestViewModel?
        get() = getScope()?.obtain(ILoginRequestViewModel::class.java, "")

    override val viewActions: ILoginRequestViewActions?
        get() = getScope()?.obtain(ILoginRequestViewActions::class.java, "")

    companion object {

        fun createInstance(): LoginRequestFragment {
            return LoginRequestFragment()
        }
    }
}
