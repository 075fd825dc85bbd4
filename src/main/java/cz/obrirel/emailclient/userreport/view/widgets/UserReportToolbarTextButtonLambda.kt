/*
 * Draws the send label upper-cased in the theme's toolbar content color; the RowScope receiver
 * limits calls to Row-scoped content.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.ui.theme.EmailTheme
import java.util.Locale

// Content of the toolbar's send TextButton
@Composable
private fun RowScope.renderToolbarTextButton() {
    // Locale.ROOT keeps upper-casing the same whatever the device locale.
    Text(
        text = stringResource(id = R.string.emailclient_menu_send).uppercase(Locale.ROOT),
        color = EmailTheme.colors.toolbar.content,
        letterSpacing = 0.sp
    )
}
