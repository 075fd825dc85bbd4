/*
 * Wraps a SharedPreferences instance that subclasses supply with typed getters and savers. Each
 * save writes the value with apply and then emits a SettingsChange carrying the key on
 * settingsChange. The emit is launched in the given scope on the main dispatcher. Reads never
 * emit, so consumers hear only about values saved through these methods.
 */
package cz.obrirel.emailclient.preferences.settings

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Base class for settings backed by [SharedPreferences].
 */
abstract class BaseSettings (private val coroutineScope: CoroutineScope) {

	// Shared settings flow to propagate changes across the app.
	// Each settings class must explicitly notify its consumers about
	// changes, otherwise this flow won't emit.
	val settingsChange = MutableSharedFlow<SettingsChange>()

	private fun propagateSettingsChange(change: SettingsChange) {
		// With the immediate dispatcher, emit runs at once when already on the main thread. The
		// default MutableSharedFlow has no replay or buffer, so emit waits for current collectors
		// and drops the change when there are none.
		coroutineScope.launch(Dispatchers.Main.immediate) {
			settingsChange.emit(change)
		}
	}

	abstract val preferences: SharedPreferences

	fun getBoolPreference(key: String, defaultValue: Boolean) = preferences.getBoolean(key, defaultValue)

	fun getIntPreference(key: String, defaultValue: Int) = preferences.getInt(key, defaultValue)

	fun getLongPreference(key: String, defaultValue: Long) = preferences.getLong(key, defaultValue)

	fun getStringPreference(key: String, default: String) = preferences.getString(key, default) ?: default

	fun hasPreference(key: String) = preferences.contains(key)

	fun savePreference(key: String, value: Boolean) {
		// apply updates the in-memory map before returning, so collectors woken by the change read
		// the new value.
		preferences.edit().putBoolean(key, value).apply()
		propagateSettingsChange(SettingsChange(key))
	}

	fun savePreference(key: String, value: String) {
		preferences.edit().putString(key, value).apply()
		propagateSettingsChange(SettingsChange(key))
	}

	fun savePreference(key: String, value: Long) {
		preferences.edit().putLong(key, value).apply()
		propagateSettingsChange(SettingsChange(key))
	}

	fun savePreference(key: String, value: Int) {
		preferences.edit().putInt(key, value).apply()
		propagateSettingsChange(SettingsChange(key))
	}
}
