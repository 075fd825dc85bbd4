/*
 * Builds the dependency scope for LoginRequestFragment by registering three factories, each keyed
 * by interface type with an empty qualifier: one for the view model, one for the bindable view and
 * one for the view actions. The view model and view actions factories first get the fragment from
 * the scope through this definition, then obtain their managers and controller from the same
 * scope. The view model is not built directly but through a ViewModelProvider tied to the
 * fragment.
 */
@file:JvmName("LoginRequestScopeKt")

package cz.obrirel.emailclient.loginrequest.di

import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.loginrequest.view.LoginRequestView
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.uiflow.IUiFlowController
import cz.obrirel.kommons.mvvm.IBindableView

val loginRequestScope: cz.obrirel.di.scope.FragmentScopeDefinition<cz.obrirel.emailclient.loginrequest.LoginRequestFragment> =
    cz.obrirel.di.scope.FragmentScopeDefinition(cz.obrirel.emailclient.loginrequest.LoginRequestFragment::class.java).apply {
        registerInstanceFactory(
            cz.obrirel.di.instance.SingletonFactory(cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel::class.java) { scopeParameters ->
                val scope = this
                // this@apply is the definition itself, passed so the helper can look up the
                // fragment for the scope being resolved.
                createLoginRequestViewModel(this@apply, scope, scopeParameters)
            },
            ""
        )
        registerInstanceFactory(
            cz.obrirel.di.instance.SingletonFactory(cz.obrirel.kommons.mvvm.IBindableView::class.java) { scopeParameters ->
                val scope = this
                createLoginRequestView(scope, scopeParameters)
            },
            ""
        )
        registerInstanceFactory(
            cz.obrirel.di.instance.SingletonFactory(cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions::class.java) { scopeParameters ->
                val scope = this
                createLoginRequestViewActions(this@apply, scope, scopeParameters)
            },
            ""
        )
    }

private fun createLoginRequestViewModel(
    fragmentDefinition: cz.obrirel.di.scope.FragmentScopeDefinition<cz.obrirel.emailclient.loginrequest.LoginRequestFragment>,
    scope: Scope,
    scopeParameters: ScopeParameters
): cz.obrirel.emailclient.loginrequest.viewmodel.ILoginRequestViewModel {

    val fragment = fragmentDefinition.getFragment(scope)

    // ViewModelProvider calls create only when the fragment's store has no LoginRequestViewModel
    // yet; otherwise it returns the stored instance and these obtain calls are skipped.
    val factory = object : androidx.lifecycle.ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
            cz.obrirel.emailclient.loginrequest.viewmodel.LoginRequestViewModel(
                scope.obtain(IAccountManager::class.java, ""),
                scope.obtain(IInboxManager::class.java, ""),
                scope.obtain(ISyncController::class.java, ""),
            ) as T
    }

    val provider = androidx.lifecycle.ViewModelProvider(fragment, factory)
    return provider.get(cz.obrirel.emailclient.loginrequest.viewmodel.LoginRequestViewModel::class.java)
}

/**
 * Builds the view with nothing injected; the view model and actions reach it as onBind arguments.
 */
private fun createLoginRequestView(scope: Scope, scopeParameters: ScopeParameters): IBindableView<*, *> = LoginRequestView()

private fun createLoginRequestViewActions(
    fragmentDefinition: cz.obrirel.di.scope.FragmentScopeDefinition<cz.obrirel.emailclient.loginrequest.LoginRequestFragment>,
    scope: Scope,
    scopeParameters: ScopeParameters
): cz.obrirel.emailclient.loginrequest.view.ILoginRequestViewActions {

    val fragment = fragmentDefinition.getFragment(scope)
    // Each call creates a new actions object that holds the fragment it was resolved for.
    return cz.obrirel.emailclient.loginrequest.view.LoginRequestViewActions(
        fragment = fragment,
        uiFlowController = scope.obtain(IUiFlowController::class.java, ""),
        accountManager = scope.obtain(IAccountManager::class.java, ""),
    )
}
