/*
 * Renders a single unselected MenuFolder with no surrounding layout, so its placement depends
 * entirely on the caller.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.obrirel.emailclient.R

@Composable
internal fun MenuItemWidgetsLambda3() {
    val icon = R.drawable.ic_folder_inbox
    val text = stringResource(id = R.string.emailclient_label_inbox)
    // The fixed count of 123 matches the value used by each folder row in the column version.
    val count = 123
    val isSelected = false
    // The fifth parameter keeps its default value
    MenuFolder(
        icon,
        text,
        count,
        isSelected
    ) {}
}
