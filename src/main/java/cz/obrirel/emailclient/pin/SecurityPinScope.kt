/*
 * Builds the DI scope for SecurityPinFragment, registering factories for the view model, bindable
 * view and view actions under the empty qualifier the fragment uses to look them up. The view
 * model comes from ViewModelProvider, so it is kept across configuration changes, and it receives
 * the IPinController obtained from the scope.
 */
package cz.obrirel.emailclient.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.pin.view.PinView
import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel
import cz.obrirel.emailclient.pin.viewmodel.SecurityPinViewModel
import cz.obrirel.kommons.mvvm.IBindableView

val securityPinScope: FragmentScopeDefinition<SecurityPinFragment> =
    FragmentScopeDefinition(SecurityPinFragment::class.java).also { definition ->
        definition.registerInstanceFactory(
            SingletonFactory(IPinViewModel::class.java) { createViewModel(definition, this, it) }, ""
        )
        // Registered under the raw IBindableView type, which the fragment casts back to the
        // generic type.
        definition.registerInstanceFactory(SingletonFactory(IBindableView::class.java, ::createView), "")
        definition.registerInstanceFactory(
            SingletonFactory(IPinViewActions::class.java) { createViewActions(definition, this, it) }, ""
        )
    }

private fun createViewModel(
    definition: FragmentScopeDefinition<SecurityPinFragment>,
    scope: Scope,
    parameters: ScopeParameters
): IPinViewModel {
    val fragment = definition.getFragment(scope)
    // ViewModelProvider calls this factory only when the fragment's store holds no
    // SecurityPinViewModel yet. Otherwise the stored instance is returned and no controller is
    // obtained.
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SecurityPinViewModel(scope.obtain(IPinController::class.java, "")) as T
    }

    return ViewModelProvider(fragment, factory).get(SecurityPinViewModel::class.java)
}

private fun createViewActions(
    definition: FragmentScopeDefinition<SecurityPinFragment>,
    scope: Scope,
    parameters: ScopeParameters
): IPinViewActions {
    // The fragment implements IPinViewActions, so this cast holds.
    return definition.getFragment(scope) as IPinViewActions
}

private fun createView(scope: Scope, parameters: ScopeParameters): IBindableView<IPinViewModel, IPinViewActions> {
    // PinView needs the system bar insets, taken from the same scope.
    return PinView(scope.obtain(SystemBarsWindowInsets::class.java, ""))
}
