/*
 * Builds the scope definition for DebugFragment, registering factories for its view, view actions
 * and view model under the empty qualifier that DebugFragment uses when it resolves them. Each
 * factory lambda runs with a Scope receiver and calls a private builder that pulls its own
 * dependencies from that scope. The view actions depend on the view model, so resolving them goes
 * through the view-model factory first.
 */
package cz.obrirel.emailclient.debug.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.emailclient.debug.DebugFragment
import cz.obrirel.emailclient.debug.logger.DebugEventLogger
import cz.obrirel.emailclient.debug.view.DebugDateFormatter
import cz.obrirel.emailclient.debug.view.DebugViewActions
import cz.obrirel.emailclient.debug.view.DebugViewCompose
import cz.obrirel.emailclient.debug.view.IDebugView
import cz.obrirel.emailclient.debug.view.IDebugViewActions
import cz.obrirel.emailclient.debug.viewmodel.DebugViewModel
import cz.obrirel.emailclient.debug.viewmodel.IDebugViewModel
import cz.obrirel.emailclient.theme.IThemeManager

val debugScope: FragmentScopeDefinition<DebugFragment> = FragmentScopeDefinition(DebugFragment::class.java).apply {
    // Inside the factory lambdas `this` is the Scope, so the definition is captured here to reach
    // the fragment later.
    val definition = this
    registerInstanceFactory(SingletonFactory(IDebugView::class.java) { createDebugView() }, "")
    registerInstanceFactory(SingletonFactory(IDebugViewActions::class.java) { createDebugViewActions(definition) }, "")
    registerInstanceFactory(SingletonFactory(IDebugViewModel::class.java) { createDebugViewModel(definition) }, "")
}

private fun Scope.createDebugView(): IDebugView {
    return DebugViewCompose(obtain(IThemeManager::class.java, ""))
}

private fun Scope.createDebugViewModel(definition: FragmentScopeDefinition<DebugFragment>): IDebugViewModel {
    // The provider is tied to the fragment's ViewModel store, so the factory below runs only when
    // no DebugViewModel is stored yet; otherwise the stored one is returned and its dependencies
    // are not resolved again.
    return ViewModelProvider(
        definition.getFragment(this),
        object : ViewModelProvider.Factory {
            // Ignores modelClass and always builds a DebugViewModel, which is correct only because
            // the provider is asked for that class alone.
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                @Suppress("UNCHECKED_CAST")
                return DebugViewModel(
                    obtain(DebugEventLogger::class.java, ""),
                    obtain(DebugDateFormatter::class.java, ""),
                ) as V
            }
        },
    )[DebugViewModel::class.java]
}

/**
 * Resolves the view model through the same scope, so the instance it gets is the one produced by
 * the provider above.
 */
private fun Scope.createDebugViewActions(definition: FragmentScopeDefinition<DebugFragment>): IDebugViewActions {
    return DebugViewActions(definition.getFragment(this), obtain(IDebugViewModel::class.java, ""))
}
