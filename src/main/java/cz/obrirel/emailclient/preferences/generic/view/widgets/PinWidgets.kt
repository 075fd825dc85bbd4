/*
 * Renders the PIN part of the settings screen as two rows: one to turn the PIN on or off, and one
 * to change it. The public overload collects the model's pinState as Compose state and passes the
 * current value to a private overload. The previews call that private overload directly with a
 * fixed PinState. Tapping the toggle row or its switch opens the enable or disable section,
 * depending on whether a PIN is set. The change row opens the change section and is enabled only
 * while a PIN exists.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.compose.foundation.layout.Arrangement

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.pin.model.PinState
import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.preferences.generic.model.SettingsSection
import cz.obrirel.emailclient.ui.theme.AllEmailThemesPreview

@Composable
private fun NoPinSettingsItemPreview() {
    AllEmailThemesPreview {
        PinSettingsItem(pinState = PinState.NoPin, showSettingsSection = {})
    }
}

@Composable
fun PinSettingsItem(
    model: SettingsModel.PinSettingsModel,
    showSettingsSection: (SettingsSection) -> Unit
) {
    val pinState by model.pinState.collectAsState()
    PinSettingsItem(pinState = pinState, showSettingsSection = showSettingsSection)
}

@Composable
private fun PinSettingsItemPreview() {
    AllEmailThemesPreview {
        PinSettingsItem(pinState = PinState.Pin("1234"), showSettingsSection = {})
    }
}

@Composable
private fun PinSettingsItem(
    pinState: PinState,
    showSettingsSection: (SettingsSection) -> Unit,
) {
    // Only PinState.Pin counts as having a PIN; NoPin or any other state gives false.
    val hasPin = pinState is PinState.Pin
    // The row and the switch share this remembered lambda, which is rebuilt only when hasPin or
    // the callback changes; with PinState.Pin("1234") it opens PinDisable.
    val showPinContent: () -> Unit = remember(hasPin, showSettingsSection) {
        {
            when (hasPin) {
                true -> showSettingsSection(SettingsSection.PinDisable)
                false -> showSettingsSection(SettingsSection.PinEnable)
            }
        }
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The switch never flips itself: checked is bound to hasPin, so it only moves once the
        // opened section changes the PIN state.
        SettingsRow(
            title = stringResource(R.string.emailclient_settings_title_pin),
            subtitle = stringResource(R.string.emailclient_settings_pin_help),
            onClick = showPinContent,
            rightIcon = {
                Switch(
                    checked = hasPin,
                    onCheckedChange = { showPinContent() },
                )
            }
        )
        SettingsRow(
            title = stringResource(R.string.emailclient_preference_change_pin),
            onClick = { showSettingsSection(SettingsSection.PinChange) },
            enabled = hasPin,
            rightIcon = {
                RightArrowIcon()
            }
        )
    }
}
