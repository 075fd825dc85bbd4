/*
 * Exposes a single-entry settings list carrying the current PIN state for the PIN settings screen.
 */
package cz.obrirel.emailclient.preferences.generic.viewmodel

import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.pin.IPinController
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.ToolbarModel
import cz.obrirel.emailclient.ui.util.StringResolver
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Simple model with PinState for UI
 */
class PinSettingsViewModel(
    private val pinController: IPinController,
) : IGenericSettingsViewModel {

    override val viewId = EmailAppView.PreferencesPin

    override val toolbarModel = ToolbarModel(
        StringResolver(R.string.emailclient_settings_title_pin)
    )

    /**
     * The PIN state is read only once, at construction; the list changes only if a caller assigns
     * a new value to this mutable flow.
     */
    override val models: MutableStateFlow<List<SettingsModel>> = MutableStateFlow(
        generateModels()
    )

    private fun generateModels(): List<SettingsModel> = listOf(
        SettingsModel.PinSettingsModel(pinState = pinController.pinState)
    )
}
