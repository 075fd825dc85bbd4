/*
 * Previews UserReportDataItem with collapsed set to false, using the same markup sample as the
 * other data-item preview.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportDataItemCollapsed() {
    UserReportDataItem(
        collapsed = false,
        data = "<b>This is bold</b> this is not.",
        onDataChanged = {}
    )
}
