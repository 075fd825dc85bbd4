/*
 * Stacks three MenuFolder rows in a padded column, changing one argument at a time. The first row
 * is selected. The second is the same but not selected. The third keeps the second's values but
 * replaces the string resource with a long literal of one word repeated.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.R

@Composable
internal fun MenuItemWidgetsLambda1() {
    // The 8 dp padding surrounds the whole column, not each row, so the rows sit directly against
    // each other.
    Column(Modifier.padding(8.dp)) {
        val icon1 = R.drawable.ic_folder_inbox
        // stringResource resolves against the current configuration and works only during
        // composition, which holds here inside the Column content lambda.
        val text1 = stringResource(id = R.string.emailclient_label_inbox)
        val count1 = 123
        val isSelected1 = true
        // The fifth parameter keeps its default value
        MenuFolder(
            icon1,
            text1,
            count1,
            isSelected1
        ) {}

        val icon2 = R.drawable.ic_folder_inbox
        val text2 = stringResource(id = R.string.emailclient_label_inbox)
        val count2 = 123
        val isSelected2 = false
        MenuFolder(
            icon2,
            text2,
            count2,
            isSelected2
        ) {}

        val icon3 = R.drawable.ic_folder_inbox
        // This literal is not localized, unlike the two resource strings above.
        val text3 = "zluta zluta zluta zluta zluta zluta zluta zluta zluta zluta zluta"
        val count3 = 123
        val isSelected3 = false
        MenuFolder(
            icon3,
            text3,
            count3,
            isSelected3
        ) {}
    }
}
