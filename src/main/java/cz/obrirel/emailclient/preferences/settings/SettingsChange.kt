/*
 * Event naming the preference key whose value was just saved.
 */
package cz.obrirel.emailclient.preferences.settings

data class SettingsChange(
	val key: String,
)
