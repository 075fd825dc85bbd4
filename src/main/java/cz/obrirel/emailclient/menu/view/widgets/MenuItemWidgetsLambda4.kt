/*
 * Stacks three MenuColoredLabel rows in a column, each with count 0, not selected and a no-op
 * handler. The first row uses ThemeData.gray for the icon and ThemeData.black for the text. The
 * second and third rows share one literal icon color and ThemeData.white text, and differ only in
 * their text: the third uses a long repeated word.
 */
package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.menu.view.widgets.ThemeData

@Composable
internal fun MenuItemWidgetsLambda4() {
    Column(Modifier) {
        val icon1 = R.drawable.ic_label
        val text1 = "gray1"
        // Changing ThemeData.gray or ThemeData.black changes only this first row's colors.
        val iconColor1 = ThemeData.gray
        val textColor1 = ThemeData.black
        val count1 = 0
        val isSelected1 = false
        val onItemClick1 = {}
        MenuColoredLabel(
            icon1,
            text1,
            iconColor1,
            textColor1,
            count1,
            isSelected1,
            onItemClick1
        )

        val icon2 = R.drawable.ic_label
        val text2 = "Yellow1"
        // The color is given as a packed ARGB Long, and the same literal is repeated for the third
        // row, so both must be edited together to stay identical.
        val iconColor2 = Color(
            0xFFFFB300
        )
        val textColor2 = ThemeData.white
        val count2 = 0
        val isSelected2 = false
        val onItemClick2 = {}
        MenuColoredLabel(
            icon2,
            text2,
            iconColor2,
            textColor2,
            count2,
            isSelected2,
            onItemClick2
        )

        val icon3 = R.drawable.ic_label
        val text3 = "zluta zluta zluta zluta zluta zluta zluta zluta zluta zluta zluta"
        val iconColor3 = Color(
            0xFFFFB300
        )
        val textColor3 = ThemeData.white
        val count3 = 0
        val isSelected3 = false
        val onItemClick3 = {}
        // Arguments are positional, and iconColor and textColor are both Color, so reordering
        // MenuColoredLabel's parameters would swap them here without a compile error.
        MenuColoredLabel(
            icon3,
            text3,
            iconColor3,
            textColor3,
            count3,
            isSelected3,
            onItemClick3
        )
    }
}
