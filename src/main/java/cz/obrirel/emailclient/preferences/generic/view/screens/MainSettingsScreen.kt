/*
 * Entry composable for the main settings view: takes the current value of viewModel.viewModel,
 * treats it as IGenericSettingsViewModel and renders it through GenericSettingScreen with the
 * given actions.
 */
package cz.obrirel.emailclient.preferences.generic.view.screens

import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsViewActions
import cz.obrirel.emailclient.preferences.generic.viewmodel.IGenericSettingsViewModel
import cz.obrirel.emailclient.preferences.generic.viewmodel.IMainSettingsViewModel

@Composable
fun MainSettingsScreen(
	viewModel: IMainSettingsViewModel,
	viewActions: IMainSettingsViewActions,
) {
	GenericSettingScreen(
		model = viewModel.viewModel.value as IGenericSettingsViewModel,
		actions = viewActions
	)
}
