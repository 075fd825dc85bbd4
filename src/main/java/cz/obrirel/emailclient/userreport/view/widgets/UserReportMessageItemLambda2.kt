/*
 * Previews UserReportMessageItem with an empty message and isError false, using the resource hint
 * and error strings and a 200-character maxLength.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R

/**
 * Differs from the empty-message error preview only in isError, so the two together isolate that
 * flag's effect.
 */
@Preview
@Composable
private fun renderUserReportMessageItemIsEmpty() {
    UserReportMessageItem(
        message = "",
        hint = stringResource(id = R.string.emailclient_userreport_message_hint),
        errorLabel = stringResource(id = R.string.emailclient_userreport_message_no_message_error),
        isError = false,
        modifier = defaultModifier(),
        maxLength = 200,
        onMessageChanged = {}
    )
}
