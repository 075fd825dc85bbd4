/*
 * Previews UserReportDataItem with collapsed set to true and sample data mixing a bold markup tag
 * with plain text.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportDataItemFull() {
    UserReportDataItem(
        collapsed = true,
        data = "<b>This is bold</b> this is not.",
        onDataChanged = {}
    )
}
