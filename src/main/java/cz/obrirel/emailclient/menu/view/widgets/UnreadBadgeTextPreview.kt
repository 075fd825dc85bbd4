/*
 * Composable that shows the fixed text "10", used by NamedEmailRowPreview.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import unnamed.Text

internal val UnreadBadgeTextPreview: @Composable () -> Unit = {
    Text("10")
}
