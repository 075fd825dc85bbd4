/*
 * Sets up dependency injection for the app preferences fragment by registering three factories,
 * each under the name "". The view is built from scroll, menu-click and system-bar objects taken
 * from the scope. The view model is built directly from the account manager, PIN controller and
 * app info provider. The fragment itself is returned as the view-actions interface.
 */
package cz.obrirel.emailclient.preferences.di

import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.preferences.AppPreferencesFragment
import cz.obrirel.emailclient.preferences.view.AppPreferenceView
import cz.obrirel.emailclient.preferences.view.IAppPreferencesView
import cz.obrirel.emailclient.preferences.view.IAppPreferencesViewActions
import cz.obrirel.emailclient.preferences.viewmodel.AppPreferencesViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IAppPreferencesViewModel
import cz.obrirel.emailclient.utils.AppInfoProvider

val appPreferencesScope: FragmentScopeDefinition<AppPreferencesFragment> =
    FragmentScopeDefinition(AppPreferencesFragment::class.java).apply {

    registerInstanceFactory(
        SingletonFactory(IAppPreferencesView::class.java) { scope: Scope, params: ScopeParameters ->
            AppPreferenceView(
                appScrollListener = scope.obtain(AppScrollListenerProperty::class.java, ""),
                appMenuClickListener = scope.obtain(MenuItemClickListenerProperty::class.java, ""),
                systemBars = scope.obtain(SystemBarsWindowInsets::class.java, ""),
            )
        },
        "",
    )

    // Unlike the sync screen, this view model is built with its constructor and not through
    // ViewModelProvider. It is therefore not kept in the fragment's ViewModelStore, and it reads
    // nothing from the fragment's arguments.
    registerInstanceFactory(
        SingletonFactory(IAppPreferencesViewModel::class.java) { scope: Scope, params: ScopeParameters ->
            AppPreferencesViewModel(
                accountManager = scope.obtain(IAccountManager::class.java, ""),
                pinController = scope.obtain(IPinController::class.java, ""),
                appInfoProvider = scope.obtain(AppInfoProvider::class.java, ""),
            )
        },
        "",
    )

    // The fragment instance from getFragment(scope) is returned as IAppPreferencesViewActions, so
    // anything that obtains this interface calls straight into the fragment.
    registerInstanceFactory(
        SingletonFactory(IAppPreferencesViewActions::class.java) { scope: Scope, params: ScopeParameters ->
            getFragment(scope)
        },
        "",
    )
}
