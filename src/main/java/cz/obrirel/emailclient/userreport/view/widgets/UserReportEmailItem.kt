/*
 * Shows the contact email under a subheader in a full-width, single-line text field that cannot be
 * edited but keeps its own selection state.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import cz.obrirel.emailclient.ui.theme.ThemePreviewData
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

@Composable
fun UserReportEmailItem(email: String) {
    Column {
        UserReportSubheader(text = stringResource(R.string.emailclient_userreport_contact_email))

        val text =
            remember {
                // The value is remembered without a key, so it keeps the first email passed in
                // even if later calls pass another. The cursor starts collapsed at the end of the
                // text.
                mutableStateOf(TextFieldValue(email, TextRange(email.length)))
            }

        // With readOnly the text cannot change, but selection and cursor moves still arrive
        // through onValueChange. Storing them lets the user select the address.
        TextField(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
            value = text.value, onValueChange = {
                text.value = it
            }, readOnly = true,
            textStyle = TextStyle(
                color = EmailTheme.colors.text.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
            ),
            singleLine = true,
        )
    }
}

@Preview
@Composable
fun UserReportEmailItemPreview(
    @PreviewParameter(ThemePreviewData::class) theme: AppTheme,
) {
    // The theme comes from ThemePreviewData, giving one preview for each AppTheme it supplies.
    EmailThemePreview(appTheme = theme, content = {
        UserReportEmailItem(email = "you@example.com")
    })
}
