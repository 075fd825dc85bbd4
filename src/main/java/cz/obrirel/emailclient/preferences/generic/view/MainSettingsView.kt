/*
 * Hosts the main settings screen in Compose and reports its scroll identity to the app-wide scroll
 * listener. createContent draws MainSettingsScreen on the themed surface. While composing, it also
 * copies the inner generic view model's viewId into viewId, which scrollViewId and
 * propagateScrollState then read.
 */
package cz.obrirel.emailclient.preferences.generic.view

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.mvvm.ComposeBindableView
import cz.obrirel.emailclient.preferences.generic.view.screens.MainSettingsScreen
import cz.obrirel.emailclient.preferences.generic.viewmodel.IGenericSettingsViewModel
import cz.obrirel.emailclient.preferences.generic.viewmodel.IMainSettingsViewModel
import cz.obrirel.emailclient.theme.IThemeManager

class MainSettingsView(
	themeManager: IThemeManager,
	private val scrollListenerProperty: AppScrollListenerProperty,
) : ComposeBindableView<IMainSettingsViewModel, IMainSettingsViewActions>(themeManager),
	IMainSettingsView {

	/**
	 * Starts as PreferencesApp and keeps that value until the first composition replaces it.
	 */
	private var viewId = EmailAppView.PreferencesApp

	override val scrollViewId: EmailAppView
		get() = viewId

	override fun propagateScrollState() {
		// Sends offsets of zero under the current scrollViewId, so the id reported depends on
		// whether createContent has run yet.
		scrollListenerProperty.get()
			.onScrolled(scrollViewId, 0, 0)
	}

	@Composable
	override fun createContent(
		viewModel: IMainSettingsViewModel,
		viewActions: IMainSettingsViewActions?,
	) {
		Surface(color = LocalEmailColors.current.surface) {
			// Reassigned on every recomposition of the surface, so it follows whichever inner view
			// model is current.
			viewId = (viewModel.viewModel.value as IGenericSettingsViewModel).viewId
			MainSettingsScreen(
				viewModel = viewModel,
				viewActions = viewActions!!
			)
		}
	}
}
