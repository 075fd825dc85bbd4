/*
 * Sets up dependency injection for the account sync preferences fragment by registering two
 * factories, each under the name "", keyed by the interface they provide. The view factory builds
 * AccountSyncPreferencesView from scroll, menu-click and system-bar objects that the scope
 * supplies. The view-model factory first reads the EmailAccount from the fragment's arguments. It
 * then gets SyncPreferenceViewModel through ViewModelProvider, so the instance lives in the
 * fragment's ViewModelStore. The sync controller and device helper are obtained only when
 * ViewModelProvider actually has to create a new instance.
 */
package cz.obrirel.emailclient.preferences.di

import android.os.Build
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.di.scope.Scope
import cz.obrirel.di.scope.ScopeParameters
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.account.EmailAccount
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.devicehelper.ServiceKillingDeviceUtils
import cz.obrirel.emailclient.menu.MenuItemClickListenerProperty
import cz.obrirel.emailclient.preferences.AccountSyncPreferencesFragment
import cz.obrirel.emailclient.preferences.view.AccountSyncPreferencesView
import cz.obrirel.emailclient.preferences.view.IAccountSyncPreferencesView
import cz.obrirel.emailclient.preferences.viewmodel.ISyncPreferenceViewModel
import cz.obrirel.emailclient.preferences.viewmodel.SyncPreferenceViewModel
import cz.obrirel.emailclient.sync.ISyncController
import unnamed.BundleParcelables

val accountSyncPreferencesScope: FragmentScopeDefinition<AccountSyncPreferencesFragment> =
    FragmentScopeDefinition(AccountSyncPreferencesFragment::class.java).apply {

    registerInstanceFactory(
        SingletonFactory(IAccountSyncPreferencesView::class.java) { scope: Scope, params: ScopeParameters ->
            AccountSyncPreferencesView(
                appScrollListener = scope.obtain(AppScrollListenerProperty::class.java, ""),
                appMenuClickListener = scope.obtain(MenuItemClickListenerProperty::class.java, ""),
                systemBars = scope.obtain(SystemBarsWindowInsets::class.java, ""),
            )
        },
        "",
    )

    registerInstanceFactory(
        SingletonFactory(ISyncPreferenceViewModel::class.java) { scope: Scope, params: ScopeParameters ->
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

            val fragment: Fragment = getFragment(scope)
            // The fragment is the ViewModelStoreOwner and the key is the class. An existing
            // SyncPreferenceViewModel in its store, for example after a configuration change, is
            // returned without calling create. The fragment is also passed as
            // SavedStateRegistryOwner, with its arguments as default state. The SavedStateHandle
            // that create receives is not passed on to the view model.
            ViewModelProvider(
                fragment,
                object : AbstractSavedStateViewModelFactory(
                    fragment,
                    getFragment(scope).arguments
                ) {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(
                        key: String,
                        modelClass: Class<T>,
                        handle: SavedStateHandle
                    ): T {
                        // requireContext throws if the fragment is not attached when the view
                        // model is first created.
                        val context = getFragment(scope).requireContext()
                        // The null check happens here, at creation time and not when account is
                        // read. Missing arguments or a missing account make create throw
                        // NullPointerException.
                        val emailAccount = account!!
                        val syncController: ISyncController = scope.obtain(ISyncController::class.java, "")
                        val deviceUtils: ServiceKillingDeviceUtils =
                            scope.obtain(ServiceKillingDeviceUtils::class.java, "")
                        return SyncPreferenceViewModel(
                            context = context,
                            account = emailAccount,
                            syncController = syncController,
                            deviceUtils = deviceUtils,
                        ) as T
                    }
                }
            )[SyncPreferenceViewModel::class.java]
        },
        "",
    )
}
