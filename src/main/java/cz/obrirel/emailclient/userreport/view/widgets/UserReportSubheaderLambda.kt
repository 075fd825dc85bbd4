/*
 * Previews UserReportSubheader with the literal label "Message" rather than a string resource.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportSubHeader() {
    UserReportSubheader(
        text = "Message"
    )
}
