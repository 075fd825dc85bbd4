/*
 * Exposes the debug flag as observable state, plus a setter to change it.
 */
package cz.obrirel.emailclient.preferences.settings.debug

import kotlinx.coroutines.flow.StateFlow

interface IDebugSettings {
    val isDebugEnabled: StateFlow<Boolean>
    fun setDebug(isEnabled: Boolean)
}
