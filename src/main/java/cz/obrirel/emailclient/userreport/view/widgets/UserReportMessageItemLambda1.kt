/*
 * Previews UserReportMessageItem with typed text and isError true, using the real hint and error
 * strings from resources.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R

/**
 * The maxLength of 200 is far above the 25-character sample message, so the text stays well under
 * the limit.
 */
@Preview
@Composable
private fun renderUserReportMessageItemFull() {
    UserReportMessageItem(
        message = "This is message from user",
        hint = stringResource(id = R.string.emailclient_userreport_message_hint),
        errorLabel = stringResource(id = R.string.emailclient_userreport_message_no_message_error),
        isError = true,
        modifier = defaultModifier(),
        maxLength = 200,
        onMessageChanged = {}
    )
}
