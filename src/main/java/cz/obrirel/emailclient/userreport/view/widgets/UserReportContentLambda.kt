package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportContent() {
    // Empty message with isError false previews the initial, untouched state.
    UserReportContent(
        modifier = defaultModifier(),
        email = "test@inbox.example",
        message = "",
        hint = "Message hint",
        errorLabel = "Error label",
        isError = false,
        data = "This is data.",
        onMessageChanged = {},
        {},
        {},
        {},
        {}
    )
}
