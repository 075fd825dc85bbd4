/*
 * Renders a settings row with a trailing Switch, both reading checked and enabled from the model's
 * flows; tapping the row or the switch passes the new checked value to setChecked.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import cz.obrirel.emailclient.preferences.generic.model.SettingsModel
import cz.obrirel.emailclient.ui.util.resolve

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

@Composable
fun SwitchItem(
    model: SettingsModel.SwitchModel,
) {
    // The switch only shows what the flow holds, so a toggle becomes visible once checked emits
    // the new value.
    val checked by model.checked.collectAsState()
    val enabled by model.enabled.collectAsState()
    // A row click sends the inverse of the last collected value, so rapid taps before an emission
    // send the same value twice.
    SettingsRow(
        title = model.title.resolve(),
        enabled = enabled,
        onClick = {
            model.setChecked(!checked)
        },
        rightIcon = {
            Switch(
                checked = checked,
                onCheckedChange = {
                    model.setChecked(it)
                },
                enabled = enabled
            )
        }
    )
}
