package cz.obrirel.emailclient.loginrequest

import cz.obrirel.di.getScope
import cz.obrirel.emailclient.BaseFragment
import cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions
import cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel
import cz.obrirel.kommons.mvvm.IBindableView

class LoginRequestFragment :
    BaseFragment<ILoginRequestViewModel, ILoginRequestViewActions>() {

    /**
     * obtain receives the raw IBindableView class, so the generic arguments are unchecked here and
     * a mismatch surfaces only later, on use. Each getter returns null when getScope() gives no
     * scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getView(): IBindableView<ILoginRequestViewModel, ILoginRequestViewActions>? {
        return getScope()?.obtain(IBindableView::class.java, "") as IBindableView<ILoginRequestViewModel, ILoginRequestViewActions>?
    }

    override fun getViewModel(): ILoginRequestViewModel? {
        return getScope()?.obtain(ILoginRequestViewModel::class.java, "")
    }

    override fun getViewActions(): ILoginRequestViewActions? {
        return getScope()?.obtain(ILoginRequestViewActions::class.java, "")
    }

    companion object {

        fun createInstance(): LoginRequestFragment {
            return LoginRequestFragment()
        }
    }
}
