/*
 * Registers the DI scope for the account preferences fragment, with a singleton factory for its
 * view model and one for its view. The view model is built through the fragment's
 * ViewModelProvider from the application, an account notifier and the EmailAccount stored under
 * the fragment's "account" argument. The view takes the scroll-listener, menu-click and system-bar
 * inset dependencies.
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
import cz.obrirel.emailclient.account.notifier.IAccountNotifier
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.preferences.AccountPreferencesFragment
import cz.obrirel.emailclient.preferences.view.AccountPreferencesView
import cz.obrirel.emailclient.preferences.view.IAccountPreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.AccountPreferenceViewModel
import cz.obrirel.emailclient.preferences.viewmodel.IAccountPreferenceViewModel

/**
 * Creates account preferences scope.
 */
val accountPreferencesScope = FragmentScopeDefinition(AccountPreferencesFragment::class.java).also { scope ->
    scope.registerInstanceFactory(SingletonFactory(IAccountPreferenceViewModel::class.java) {
        // Arguments are read when the factory runs. A null Bundle gives a null account.
        val arguments = scope.getFragment(this).arguments
        // The typed getParcelable variant exists only from API 33
        val account = if (arguments != null) {
            (if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("account", EmailAccount::class.java)
            else arguments.getParcelable<Parcelable>("account")) as EmailAccount?
        } else null
        // Because the provider is keyed to the fragment, an existing AccountPreferenceViewModel in
        // its store is reused and create is skipped.
        ViewModelProvider(scope.getFragment(this), object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <V : ViewModel> create(modelClass: Class<V>): V {
                // The account!! assertion makes a missing "account" argument fail with a
                // NullPointerException when a fresh view model is constructed.
                return AccountPreferenceViewModel(
                    obtain(Activity::class.java, "").application,
                    obtain(IAccountNotifier::class.java, ""),
                    account!!
                ) as V
            }
        }).get(AccountPreferenceViewModel::class.java)
    }, "")
    // The view is registered after the view model, but each singleton factory is independent, so
    // the order does not matter here.
    scope.registerInstanceFactory(SingletonFactory(IAccountPreferencesView::class.java) {
        AccountPreferencesView(
            obtain(AppScrollListenerProperty::class.java, ""),
            obtain(MenuItemClickListenerProperty::class.java, ""),
            obtain(SystemBarsWindowInsets::class.java, "")
        )
    }, "")
}
