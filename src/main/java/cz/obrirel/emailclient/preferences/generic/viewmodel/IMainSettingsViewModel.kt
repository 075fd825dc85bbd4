package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.kommons.mvvm.IViewModel

/**
 * The star projection allows a Lazy with any type argument to be exposed.
 */
interface IMainSettingsViewModel : IViewModel {

    val viewModel: Lazy<*>
}
