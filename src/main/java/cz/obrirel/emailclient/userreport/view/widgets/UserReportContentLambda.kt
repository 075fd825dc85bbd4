/*
 * Previews the full UserReportContent screen with placeholder email, hint, error label and
 * diagnostic text, and no-op callbacks throughout.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * The last four no-op lambdas are passed by position, so they must stay in UserReportContent's
 * parameter order.
 */
@Preview
@Composable
private fun renderUserReportContent() {
    // Empty message with showNoMessageError false previews the initial, untouched state.
    UserReportContent(
        scrollState = rememberScrollState(),
        email = "test@inbox.example",
        message = "",
        messageHint = "Message hint",
        noMessageErrorLabel = "Error label",
        showNoMessageError = false,
        diagnosticData = "This is data.",
        setMessage = {},
        {},
        {},
        {},
        {}
    )
}
