/*
 * Builds a generic settings screen: a toolbar with a title, an optional subtitle and a back action
 * above a vertically scrolling column of settings items. The public GenericSettingScreen reads the
 * view model, collects its model list as Compose state and forwards clicks to
 * IMainSettingsViewActions. The private overload only lays out plain values and callbacks, and
 * GenericSettingContent renders one SettingsItem per model in list order.
 */
package cz.obrirel.emailclient.preferences.generic.view.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.preferences.generic.view.IMainSettingsViewActions
import cz.obrirel.emailclient.preferences.generic.view.widgets.SettingsItem
import cz.obrirel.emailclient.preferences.generic.viewmodel.IGenericSettingsViewModel
import cz.obrirel.emailclient.ui.toolbar.Toolbar
import cz.obrirel.emailclient.ui.util.resolve

@Composable
private fun GenericSettingContent(
	list: List<SettingsModel>,
	onSectionClick: (SettingsSection) -> Unit,
	onOpenUrl: (String) -> Unit,
) {
	// One scroll state drives the column and is also handed to every SettingsItem, so all items
	// see the same scroll position.
	val scrollState = rememberScrollState()
	Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)) {
		list.forEach {
			SettingsItem(
				it,
				showSettingsSection = onSectionClick,
				openUrl = onOpenUrl,
				scrollState = scrollState,
			)
		}
	}
}

@Composable
fun GenericSettingScreen(
	model: IGenericSettingsViewModel,
	actions: IMainSettingsViewActions,
) {
	val title = model.toolbarModel.title.resolve()
	// When the subtitle is null, the toolbar receives null instead of a resolved string.
	val subtitle = model.toolbarModel.subtitle?.resolve()

	// Each new list emitted by models recomposes the screen with the updated items; an empty list
	// yields an empty column.
	val list by model.models.collectAsState()

	GenericSettingScreen(
		title,
		subtitle,
		list,
		onBack = {
			actions.onBack()
		},
		showSettingsSection = {
			actions.showSettingsSection(it)
		},
		openUrl = {
			actions.openUrl(it)
		}
	)
}

@Composable
private fun GenericSettingScreen(
	title: String,
	subtitle: String?,
	models: List<SettingsModel>,
	onBack: () -> Unit,
	showSettingsSection: (SettingsSection) -> Unit,
	openUrl: (String) -> Unit,
) {
	Scaffold(topBar = {
		Toolbar(
			title = title,
			subtitle = subtitle,
			onBack = onBack,
		)
	}) {
		// Applies the Scaffold's inner padding so the content starts below the top bar.
		Box(
			modifier = Modifier.padding(it),
		) {
			GenericSettingContent(
				list = models,
				onSectionClick = showSettingsSection,
				onOpenUrl = openUrl
			)
		}
	}
}
