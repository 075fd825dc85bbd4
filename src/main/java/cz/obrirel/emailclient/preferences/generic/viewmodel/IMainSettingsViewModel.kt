package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel

/**
 * The star projection allows a q26 with any type argument to be exposed.
 */
interface IMainSettingsViewModel : IViewModel {

    val viewModel: Lazy<*>
}
