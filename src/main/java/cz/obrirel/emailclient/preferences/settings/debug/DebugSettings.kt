/*
 * Stores the app-wide debug flag in global preferences and mirrors it in a state flow for
 * observers.
 */
package cz.obrirel.emailclient.preferences.settings.debug

import android.content.Context
import cz.obrirel.emailclient.preferences.settings.BaseAppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class DebugSettings(
	val context: Context,
	coroutineScope: CoroutineScope,
) : BaseAppSettings(context, coroutineScope), IDebugSettings {

    companion object {
        private const val PREF_DEBUG_ENABLED = "debug_enabled"
    }

    /**
     * Read once from storage at construction, with false when the key is absent. Later updates
     * come only through setDebug.
     */
    override val isDebugEnabled: MutableStateFlow<Boolean> =
	    MutableStateFlow(getBoolPreference(PREF_DEBUG_ENABLED, false))

	override fun setDebug(isEnabled: Boolean) {
        // The flow updates first, and then the value is persisted and a settings change is
        // emitted.
        isDebugEnabled.value = isEnabled
        savePreference(PREF_DEBUG_ENABLED, isEnabled)
    }
}
