/*
 * Builds the dependency scope for the PIN preferences fragment from three singleton factories: the
 * view model, the view actions and the bindable view. The view model comes from a
 * ViewModelProvider tied to the fragment, so its instance is kept in the fragment's
 * ViewModelStore. Its PreferenceMode is read from the fragment's "pinPrefMode" argument, which
 * holds the mode's ordinal.
 */
package cz.obrirel.emailclient.preferences.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.di.instance.SingletonFactory
import cz.obrirel.di.scope.FragmentScopeDefinition
import cz.obrirel.emailclient.SystemBarsWindowInsets
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.pin.view.IPinViewActions
import cz.obrirel.emailclient.preferences.PinPreferencesFragment
import cz.obrirel.emailclient.preferences.view.PinPreferenceView
import cz.obrirel.emailclient.preferences.viewmodel.IPinPreferencesViewModel
import cz.obrirel.emailclient.preferences.viewmodel.PinPreferencesViewModel
import cz.obrirel.kommons.mvvm.IBindableView

val pinPreferencesScope: FragmentScopeDefinition<PinPreferencesFragment> =
    FragmentScopeDefinition(PinPreferencesFragment::class.java).apply {
        registerInstanceFactory(SingletonFactory(IPinPreferencesViewModel::class.java) {
            ViewModelProvider(
                getFragment(this),
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        // mode is passed to the fragment as ordinal of PreferenceMode
                        val modeOrdinal = getFragment(this@SingletonFactory).arguments?.getInt(
                            "pinPrefMode") ?: 0
                        val mode = IPinPreferencesViewModel.PreferenceMode.values()[modeOrdinal]
                        return PinPreferencesViewModel(
                            this@SingletonFactory.obtain(IPinController::class.java), mode) as T
                    }
                }).get(PinPreferencesViewModel::class.java)
        }, "")
        // The fragment itself serves as the PIN view actions.
        registerInstanceFactory(SingletonFactory(IPinViewActions::class.java) { getFragment(this) }, "")
        registerInstanceFactory(SingletonFactory(IBindableView::class.java) {
            // The view is given the system bar insets from the scope.
            PinPreferenceView(obtain(SystemBarsWindowInsets::class.java))
        }, "")
    }
