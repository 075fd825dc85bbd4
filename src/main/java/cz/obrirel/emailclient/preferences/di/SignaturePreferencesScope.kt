/*
 * Sets up dependency injection for the signature preferences fragment by registering three
 * factories, each under the name "". The view is built from scroll, menu-click and system-bar
 * objects taken from the scope. The view model reads the EmailAccount from the fragment's
 * arguments and is built directly together with the account preferences. The fragment itself is
 * returned as the view-actions interface.
 */
package cz.obrirel.emailclient.preferences.di

import android.os.Build
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.preferences.IAccountPreferences
import cz.obrirel.emailclient.preferences.SignaturePreferencesFragment
import cz.obrirel.emailclient.preferences.view.ISignaturePreferencesView
import cz.obrirel.emailclient.preferences.view.ISignaturePreferencesViewActions
import cz.obrirel.emailclient.preferences.view.SignaturePreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.ISignaturePreferenceViewModel
import cz.obrirel.emailclient.preferences.viewmodel.SignaturePreferenceViewModel
import unnamed.BundleParcelables

val signaturePreferencesScope: FragmentScopeDefinition<SignaturePreferencesFragment> =
    FragmentScopeDefinition(SignaturePreferencesFragment::class.java).apply {
    registerInstanceFactory(
        SingletonFactory(ISignaturePreferencesView::class.java) { scope: Scope, params: ScopeParameters ->
            SignaturePreferencesView(
                appScrollListener = scope.obtain(AppScrollListenerProperty::class.java, ""),
                appMenuClickListener = scope.obtain(MenuItemClickListenerProperty::class.java, ""),
                systemBars = scope.obtain(SystemBarsWindowInsets::class.java, ""),
            )
        },
        "",
    )

    registerInstanceFactory(
        SingletonFactory(ISignaturePreferenceViewModel::class.java) { scope: Scope, params: ScopeParameters ->
            val prefFragment = getFragment(scope)

            val account =
                prefFragment.arguments?.let {
                    // From API 33 on, the account is read through BundleParcelables; older
                    // releases use the deprecated getParcelable under the key "account". If the
                    // fragment has no arguments, account is null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        BundleParcelables.getAccount(it) as EmailAccount?
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelable<EmailAccount>("account")
                    }
                }

            // The view model is built with its constructor, not through ViewModelProvider, so it
            // is not kept in the fragment's ViewModelStore. account!! throws NullPointerException
            // as soon as this factory runs if the arguments or the account are missing.
            SignaturePreferenceViewModel(
                accountPreferences = scope.obtain(IAccountPreferences::class.java, ""),
                account = account!!,
            )
        },
        "",
    )

    // The fragment instance is returned as ISignaturePreferencesViewActions, so the view's actions
    // are handled by the fragment directly.
    registerInstanceFactory(
        SingletonFactory(ISignaturePreferencesViewActions::class.java) { scope: Scope, params: ScopeParameters ->
            getFragment(scope)
        },
        "",
    )
}
