/*
 * Previews UserReportToolbar titled with the report-subject string resource, with the back and
 * send actions as no-op lambdas.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cz.obrirel.emailclient.R

@Preview
@Composable
private fun renderUserReportToolbar() {
    UserReportToolbar(
        title = stringResource(id = R.string.emailclient_user_report_subject),
        onBack = {},
        onSendEmail = {}
    )
}
