/*
 * Lays out the user report screen as one vertically scrollable column: the email address, the
 * editable message with its error state, the diagnostic data, a divider, the FAQ links and a
 * bottom spacer. The caller supplies all values and callbacks. The only local state is the
 * measured column height, which the message item receives along with the scroll state. Message
 * edits go back through setMessage, and FAQ taps go back through the four click callbacks.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.widget.Spacer

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun UserReportContent(
    scrollState: ScrollState,
    email: String,
    message: String,
    messageHint: String,
    noMessageErrorLabel: String,
    showNoMessageError: Boolean,
    diagnosticData: String,
    setMessage: (String?) -> Unit,
    onForgottenPasswordClick: () -> Unit,
    onSpamClick: () -> Unit,
    onMailerDaemonClick: () -> Unit,
    onDuplicateNotificationsClick: () -> Unit,
) {
    // Height of the scrollable content, handed to the message item
    var layoutHeight by remember {
        // This stays 0 until the first measurement, so the message item sees a height of 0 on its
        // first composition.
        mutableIntStateOf(0)
    }
    // onSizeChanged comes after verticalScroll, so it reports the full height of the content
    // rather than the visible viewport. Moving it before verticalScroll would report the viewport
    // size instead.
    Column(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .fillMaxSize()
            .verticalScroll(scrollState)
            .onSizeChanged { layoutHeight = it.height }
    ) {
        UserReportEmailItem(
            email = email,
        )

        // These arguments are passed by position, so their order must match the parameter list of
        // UserReportMessageItem.
        UserReportMessageItem(
            message,
            messageHint,
            noMessageErrorLabel,
            showNoMessageError,
            scrollState,
            layoutHeight,
            setMessage
        )


        UserReportDataItem(
            diagnosticData = diagnosticData
        )

        HorizontalDivider()

        UserReportFAQItem(
            onForgottenPasswordClick = onForgottenPasswordClick,
            onSpamClick = onSpamClick,
            onMailerDaemonClick = onMailerDaemonClick,
            onDuplicateNotificationsClick = onDuplicateNotificationsClick,
        )

        Spacer(
            height = 20.dp
        )
    }
}

@Preview
@Composable
fun UserReportContentPreview(theme: AppTheme) {
    EmailThemePreview(theme) {
        // Fixed sample values with showNoMessageError false show the screen without the error
        // label, and the empty lambdas ignore all input.
        UserReportContent(
           scrollState = rememberScrollState(),
           email = "email@example.com",
           message = "",
           messageHint = "Write your message here...",
           noMessageErrorLabel = "Please add your message.",
           showNoMessageError = false,
           diagnosticData = "diagnosticData",
           setMessage = {},
           onForgottenPasswordClick = {},
           onSpamClick = {},
           onMailerDaemonClick = {},
           onDuplicateNotificationsClick = {}
        )
    }
}
