/*
 * Renders a design-time preview of TextFieldErrorText, fed with the app's real no-message error
 * string from resources.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R

@Preview
@Composable
private fun renderTextFieldErrorText() {
    TextFieldErrorText(
        stringResource(id = R.string.emailclient_userreport_message_no_message_error)
    )
}
