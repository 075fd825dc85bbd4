/*
 * Shows one MenuButton in a column with no modifier, built from the add-account drawable and
 * string resources and a click handler that does nothing.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cz.obrirel.emailclient.R

@Composable
internal fun MenuItemWidgetsLambda2() {
    Column(Modifier) {
        val icon = R.drawable.ic_add_account
        val text = stringResource(id = R.string.emailclient_menu_add_account)
        // The empty lambda is passed as the third positional argument, so clicking the button has
        // no effect.
        val onItemClick = {}
        MenuButton(
            icon,
            text,
            onItemClick
        )
    }
}
