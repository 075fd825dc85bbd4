/*
 * Composable that shows the fixed text "10", used by MainInboxRowDefaultPreview.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import unnamed.Text

internal val MainInboxUnreadBadge: @Composable () -> Unit = {
    Text("10")
}
