/*
 * Adds to the PIN view model a mode choosing whether the PIN gets enabled or disabled.
 */
package cz.obrirel.emailclient.preferences.viewmodel

import cz.obrirel.emailclient.pin.viewmodel.IPinViewModel

interface IPinPreferencesViewModel : IPinViewModel {
    enum class PreferenceMode {
        Enable, Disable
    }

    val mode: PreferenceMode

}
