/*
 * Groups menu items under a string-resource label that defaults to 0.
 */
package cz.obrirel.emailclient.menu.data

import androidx.annotation.StringRes

data class MenuSection(
    val items: Collection<MenuItem>,
    @StringRes val label: Int = 0
)
