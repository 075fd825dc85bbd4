/*
 * Registers the DI scope for the account notification preferences fragment, with one singleton
 * factory for its view and one for its view model. The view is assembled from scroll-listener,
 * menu-click and system-bar inset dependencies. The view model is fetched through a
 * ViewModelProvider bound to the fragment. Its account comes from the fragment's "account"
 * argument.
 */
package cz.obrirel.emailclient.preferences.di

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.preferences.AccountNotificationPreferencesFragment
import cz.obrirel.emailclient.preferences.IAccountNotificationPreferences
import cz.obrirel.emailclient.preferences.view.AccountNotificationPreferencesView
import cz.obrirel.emailclient.preferences.view.IAccountNotificationPreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.AccountNotificationPreferencesViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IAccountNotificationPreferencesViewModel
import cz.obrirel.emailclient.repository.IEmailRepository

/**
 * Creates account notification preferences scope.
 */
val accountNotificationPreferencesScope = FragmentScopeDefinition(AccountNotificationPreferencesFragment::class.java).also { scope ->
    scope.registerInstanceFactory(SingletonFactory(IAccountNotificationPreferencesView::class.java) {
        // Each dependency is requested with the empty name, matching the empty name both factories
        // here are registered under.
        AccountNotificationPreferencesView(
            obtain(AppScrollListenerProperty::class.java, ""),
            obtain(MenuItemClickListenerProperty::class.java, ""),
            obtain(SystemBarsWindowInsets::class.java, "")
        )
    }, "")
    scope.registerInstanceFactory(SingletonFactory(IAccountNotificationPreferencesViewModel::class.java) {
        // The account is read from the fragment arguments when this factory runs, not when the
        // scope is defined.
        val arguments = scope.getFragment(this).arguments
        // The typed getParcelable variant exists only from API 33
        val account = if (arguments != null) {
            (if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("account", EmailAccount::class.java)
            else arguments.getParcelable<Parcelable>("account")) as EmailAccount?
        } else null
        // ViewModelProvider returns the view model already held in the fragment's ViewModelStore
        // if there is one. So create below runs only when no instance exists, and the instance
        // survives configuration changes.
        ViewModelProvider(scope.getFragment(this), object : ViewModelProvider.Factory {
            // The cast is unchecked because create always builds the same class whatever
            // modelClass asks for; get below only ever requests that class.
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                // The fragment must carry an EmailAccount under "account". If it is missing,
                // account!! throws a NullPointerException, but only at the moment a new view model
                // has to be created.
                return AccountNotificationPreferencesViewModel(
                    obtain(Activity::class.java, "").application,
                    obtain(IAccountNotificationPreferences::class.java, ""),
                    obtain(IEmailRepository::class.java, ""),
                    account!!
                ) as V
            }
        }).get(AccountNotificationPreferencesViewModel::class.java)
    }, "")
}
