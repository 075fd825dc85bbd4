/*
 * Previews UserReportEmailItem with a fixed placeholder address on a reserved example domain.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun renderUserReportEmailItem() {
    UserReportEmailItem(
        email = "test@mail.example"
    )
}
