/*
 * Supplies a no-op composable that LongNameRowPreview passes to MenuMainInboxRow.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable

internal val EmptyContentPreview: @Composable () -> Unit = {
    // Empty preview lambda
}
