/*
 * Draws a one-line section subheader for the user report screen: the given text in the theme's
 * secondary text color at 14sp. A preview composable wraps it in the app theme.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

@Composable
fun UserReportSubheader(
    text: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes on this outer Box, so outside sizing or placement does not
    // replace the inner padding and minimum height.
    Box(
        modifier = modifier
    ) {
        // Short text is centered inside a band at least 48dp tall with 16dp side insets. Longer,
        // wrapped text makes the row taller.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text,
                color = EmailTheme.colors.text.secondary,
                fontSize = 14.sp
            )
        }

    }
}

@Composable
fun UserReportSubheaderPreview(
    theme: AppTheme,
) {
    // EmailThemePreview provides the theme that EmailTheme.colors reads from for the given
    // AppTheme.
    EmailThemePreview(theme) {
        UserReportSubheader(
            text = "Some text",
        )
    }
}
