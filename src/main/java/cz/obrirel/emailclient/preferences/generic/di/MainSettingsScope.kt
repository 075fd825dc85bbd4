/*
 * Wires up the main settings screen's dependency scope by registering singleton factories for its
 * view, view model and view actions, each with an empty qualifier. Each factory hands off to a
 * private helper that receives the scope, and the view-model and view-actions helpers also receive
 * the scope definition so they can reach the fragment that owns the scope. The view is built from
 * the scope's theme manager and scroll listener property. The view model comes from the fragment's
 * ViewModelProvider, and the view actions are the fragment itself.
 */
package cz.obrirel.emailclient.preferences.generic.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.generic.MainSettingsFragment
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsViewActions
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsView
import cz.obrirel.emailclient.preferences.generic.view.MainSettingsView
import cz.obrirel.emailclient.preferences.generic.viewmodel.IMainSettingsViewModel
import cz.obrirel.emailclient.preferences.generic.viewmodel.MainSettingsViewModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.sync.ISyncController
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.utils.AppInfoProvider

/** Dependency scope for MainSettingsFragment. */
val mainSettingsScope = FragmentScopeDefinition(MainSettingsFragment::class.java).apply {
    // View, view model and view actions interfaces
    registerInstanceFactory(
        SingletonFactory(IMainSettingsView::class.java) { parameters -> val scope = this; createView(scope, parameters) },
        ""
    )
    registerInstanceFactory(
        SingletonFactory(IMainSettingsViewModel::class.java) { parameters ->
            val scope = this
            // The definition is passed in, not just the scope, because only the definition can
            // look up the fragment bound to this scope.
            createViewModel(this@apply, scope, parameters)
        },
        ""
    )
    registerInstanceFactory(
        SingletonFactory(IMainSettingsViewActions::class.java) { parameters ->
            val scope = this
            resolveViewActions(this@apply, scope, parameters)
        },
        ""
    )
}

private fun createView(scope: Scope, parameters: ScopeParameters) =
    MainSettingsView(
        scope.obtain(IThemeManager::class.java, ""),
        scope.obtain(AppScrollListenerProperty::class.java, "")
    )

private fun createViewModel(definition: FragmentScopeDefinition<MainSettingsFragment>, scope: Scope, parameters: ScopeParameters): IMainSettingsViewModel {
    // The fragment is the ViewModelStoreOwner, so the view model lives in that fragment's store
    // rather than in this scope.
    val fragment = definition.getFragment(scope)

    val viewModel = ViewModelProvider(
        fragment,
        object : ViewModelProvider.Factory {
            // This runs only when the fragment's store holds no MainSettingsViewModel yet. The
            // unchecked cast to T holds because get below always asks for MainSettingsViewModel.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The fragment's section is read once, when the view model is created, and a
                // retained instance keeps that value.
                return MainSettingsViewModel(
                    definition.getFragment(scope).section,
                    scope.obtain(AppInfoProvider::class.java, ""),
                    scope.obtain(IThemeManager::class.java, ""),
                    scope.obtain(IPinController::class.java, ""),
                    scope.obtain(IInboxNotifier::class.java, ""),
                    scope.obtain(ISyncController::class.java, ""),
                    scope.obtain(ServiceKillingDeviceUtils::class.java, ""),
                    scope.obtain(IAccountNotificationPreferences::class.java, ""),
                    scope.obtain(IEmailRepository::class.java, ""),
                    scope.obtain(IAccountPreferences::class.java, ""),
                ) as T
            }
        }
    ).get(MainSettingsViewModel::class.java)

    return viewModel
}

/**
 * The cast throws ClassCastException if the scoped fragment does not implement
 * IMainSettingsViewActions.
 */
private fun resolveViewActions(definition: FragmentScopeDefinition<MainSettingsFragment>, scope: Scope, parameters: ScopeParameters) =
    definition.getFragment(scope) as IMainSettingsViewActions
