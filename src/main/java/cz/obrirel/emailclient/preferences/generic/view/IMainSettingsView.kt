/*
 * Declares the main settings view contract: a scrollable bindable view that pairs
 * IMainSettingsViewModel with IMainSettingsViewActions.
 */
package cz.obrirel.emailclient.preferences.generic.view

import cz.obrirel.emailclient.app.IScrollableBindableView
import cz.obrirel.emailclient.preferences.generic.viewmodel.IMainSettingsViewModel

interface IMainSettingsView :
	IScrollableBindableView<IMainSettingsViewModel, IMainSettingsViewActions>
