/*
 * Renders a "frequent problems" section as a subheader followed by four tappable rows, each
 * forwarding its tap to the matching callback from the caller. FaqButton lays out a single row,
 * and a private preview draws the section with no-op callbacks under each theme supplied by
 * ThemePreviewData.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import cz.obrirel.emailclient.ui.theme.ThemePreviewData
import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

@Composable
fun UserReportFAQItem(
    @SuppressLint("ComposeParameterOrder") onForgottenPasswordClick: () -> Unit,
    onSpamClick: () -> Unit,
    onMailerDaemonClick: () -> Unit,
    onDuplicateNotificationsClick: () -> Unit,
) {
    Column {
        UserReportSubheader(
            stringResource(R.string.emailclient_frequent_problems)
        )
        // The rows appear in this fixed on-screen order, which differs from the parameter order,
        // so keep each label paired with its own callback when reordering.
        FaqButton(
            stringResource(R.string.emailclient_problem_duplicate_notifications),
            onClick = onDuplicateNotificationsClick
        )
        FaqButton(
            stringResource(R.string.emailclient_problem_forgotten_password),
            onClick = onForgottenPasswordClick
        )
        FaqButton(
            stringResource(R.string.emailclient_problem_spam),
            onClick = onSpamClick
        )
        FaqButton(
            stringResource(R.string.emailclient_problem_mailer_daemon),
            onClick = onMailerDaemonClick
        )
    }
}

@Preview
@Composable
private fun UserReportFAQItem(@PreviewParameter(ThemePreviewData::class) theme: AppTheme) {
    EmailThemePreview(theme) {
        // Four empty lambdas fill the callbacks by position, so taps in the preview do nothing.
        UserReportFAQItem(
            {},
            {},
            {},
            {},
        )
    }
}

@Composable
private fun FaqButton(title: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier and the clickable sit on the outer Box, so the whole row, including
    // its 16dp side padding, is the tap target.
    Box(
        modifier = modifier.clickable { onClick() },
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp)
                .padding(start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = LocalEmailColors.current.text.primary,
                fontSize = 14.sp,
            )
        }

    }
}
