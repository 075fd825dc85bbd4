/*
 * Lists the callbacks the settings screens raise: going back, opening a given SettingsSection, and
 * opening a URL string.
 */
package cz.obrirel.emailclient.preferences.generic.view

import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.kommons.mvvm.IViewActions

interface IMainSettingsViewActions : IViewActions {

	fun onBack()

	fun showSettingsSection(settingsSection: SettingsSection)

	fun openUrl(url : String)
}
