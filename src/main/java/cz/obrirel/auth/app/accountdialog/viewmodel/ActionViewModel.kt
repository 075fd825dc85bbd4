/*
 * Holds the drawable icon and text label for one action entry.
 */
package cz.obrirel.auth.app.accountdialog.viewmodel

import androidx.annotation.DrawableRes

class ActionViewModel(
    @DrawableRes
    val iconRes: Int,
    val label: String
) {

}
