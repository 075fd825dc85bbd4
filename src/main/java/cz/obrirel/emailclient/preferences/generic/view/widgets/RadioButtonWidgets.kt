/*
 * Provides a settings row that starts with a radio button, plus a preview that stacks two such
 * rows in one selectable group.
 */
package cz.obrirel.emailclient.preferences.generic.view.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.RadioButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.ui.theme.LightDarkThemesPreview

@Composable
fun RadioButtonRow(title: String, selected: Boolean, onClick: () -> Unit, enabled: Boolean = true) {
    // The RadioButton gets a null onClick, so it takes no clicks of its own; the row's onClick
    // handles selection, and the same enabled flag greys out both.
    SettingsRow(title = title, onClick = onClick, enabled = enabled, leftIcon = {
        RadioButton(selected = selected, onClick = null, enabled = enabled)
    })
}

@Composable
@Preview
fun RadioButtonRowPreview() {
    LightDarkThemesPreview {
        Row {
            // selectableGroup marks the column as a single set of radio choices for accessibility
            // services.
            Column(Modifier
                .weight(1f)
                .selectableGroup()
            ) {
                RadioButtonRow(
                    title = "Option 1",
                    selected = true,
                    onClick = {},
                )
                RadioButtonRow(
                    title = "Option 2",
                    selected = false,
                    onClick = {},
                )
            }
        }
    }
}
