/*
 * Previews UserReportFAQItem with all four FAQ callbacks as no-ops, so tapping an entry in the
 * preview does nothing.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportFAQHomeItem() {
    UserReportFAQItem(
        onOpenDeviceModelFAQ = {},
        backupAndSyncFAQ = {},
        backgroundDataTransferFAQ = {},
        powerSaverModeFAQ = {}
    )
}
