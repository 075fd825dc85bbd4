/*
 * Shows a validation message under a text field in the theme's alert color, at 12 sp and indented
 * 16 dp from the start. The preview draws it inside the given app theme with empty text.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

@Composable
fun TextFieldErrorText(
    text: String
) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp),
        color = LocalEmailColors.current.text.alert,
        fontSize = 12.sp,
    )
}

@Preview
@Composable
fun TextFieldErrorTextPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        TextFieldErrorText(
            text = ""
        )
    }
}
