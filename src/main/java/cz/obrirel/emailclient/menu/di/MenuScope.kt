/*
 * Sets up the dependency scope for the menu fragment: a view model, a Compose view and a
 * view-actions object, each registered under its interface with an empty qualifier. Each provider
 * is a Scope extension that pulls its collaborators through obtain, so it resolves them from the
 * scope that builds the instance. The view model provider takes the fragment from the definition
 * and leaves creation to ViewModelProvider, so an instance already held by the fragment's
 * ViewModelStore is reused rather than rebuilt.
 */
package cz.obrirel.emailclient.menu.di

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.auth.profile.UserProfileProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.AccountActionListenerProperty
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.account.notifier.IInboxNotifier
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.home.IAppWindow
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.menu.MenuFragment
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.menu.view.IMenuView
import cz.obrirel.emailclient.menu.view.IMenuViewActions
import cz.obrirel.emailclient.menu.view.MenuComposeView
import cz.obrirel.emailclient.menu.view.MenuViewActions
import cz.obrirel.emailclient.menu.viewmodel.IMenuViewModel
import cz.obrirel.emailclient.menu.viewmodel.MenuStateViewModel
import cz.obrirel.emailclient.menu.viewmodel.MenuViewModel
import cz.obrirel.emailclient.repository.IEmailRepository
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.theme.IThemeManager
import cz.obrirel.emailclient.uiflow.IUiFlowController

/**
 * apply makes the new definition the receiver, so this@apply hands it to the providers that need
 * getFragment.
 */
val menuScope: FragmentScopeDefinition<MenuFragment> = FragmentScopeDefinition(MenuFragment::class.java).apply {
    registerInstanceFactory(SingletonFactory(IMenuViewModel::class.java) { provideMenuViewModel(this@apply) }, "")
    registerInstanceFactory(SingletonFactory(IMenuView::class.java) { provideMenuView() }, "")
    registerInstanceFactory(SingletonFactory(IMenuViewActions::class.java) { provideMenuViewActions(this@apply) }, "")
}

private fun Scope.provideMenuViewModel(definition: FragmentScopeDefinition<MenuFragment>): IMenuViewModel {
    val fragment: Fragment = definition.getFragment(this)
    // The view model is owned by the fragment so it survives configuration changes
    val viewModel: ViewModel = ViewModelProvider(fragment, object : ViewModelProvider.Factory {
        // The factory ignores modelClass and always builds a MenuViewModel, which matches the
        // class passed to get below.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V {
            // The Application comes from the Activity resolved in this scope, because
            // MenuViewModel takes an Application as its first argument.
            val application: Application = obtain(Activity::class.java, "").application
            // These obtain calls run only when the store has no MenuViewModel yet, since
            // ViewModelProvider calls create only in that case.
            return MenuViewModel(
                application,
                obtain(IAccountManager::class.java, ""),
                obtain(IInboxNotifier::class.java, ""),
                obtain(IEmailRepository::class.java, ""),
                obtain(UserProfileProvider::class.java, ""),
                obtain(IRepositoryNotifier::class.java, ""),
                obtain(SystemBarsWindowInsets::class.java, ""),
                obtain(MenuStateViewModel::class.java, ""),
            ) as V
        }
    }).get(MenuViewModel::class.java)
    // The store is keyed by MenuViewModel, and callers receive it through the IMenuViewModel
    // interface.
    return viewModel as IMenuViewModel
}

/**
 * The actions get the menu fragment from the definition, plus the window, UI flow and inbox
 * collaborators and the two listener properties.
 */
private fun Scope.provideMenuViewActions(definition: FragmentScopeDefinition<MenuFragment>): IMenuViewActions = MenuViewActions(
    definition.getFragment(this),
    obtain(IAppWindow::class.java, ""),
    obtain(IUiFlowController::class.java, ""),
    obtain(IInboxManager::class.java, ""),
    obtain(MenuItemClickListenerProperty::class.java, ""),
    obtain(AccountActionListenerProperty::class.java, "")
)

/**
 * The view takes only the theme manager and the scroll-listener property.
 */
private fun Scope.provideMenuView(): IMenuView = MenuComposeView(
    obtain(IThemeManager::class.java, ""),
    obtain(AppScrollListenerProperty::class.java, "")
)
