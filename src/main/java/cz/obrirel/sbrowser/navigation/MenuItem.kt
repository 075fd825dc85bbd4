/*
 * Immutable menu entry whose tablet icon and secondary title default to the primary values, so a
 * variant can always be requested.
 */
package cz.obrirel.sbrowser.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MenuItem(val id: String,
                    @DrawableRes val iconResId: Int,
                    @DrawableRes val tabletIconResId: Int = iconResId,
                    @StringRes val titleResId: Int,
                    @StringRes val secondaryTitleResId: Int = titleResId,
                    val isCheckable: Boolean = false,
                    val isChecked: Boolean = false,
                    val divider: Boolean = false ) {

    /**
     * A deviceType of 1 selects the tablet icon. Any other value selects the regular icon.
     */
    @DrawableRes
    fun getIconResId(deviceType: Int): Int = if (deviceType == 1) tabletIconResId else iconResId

    @StringRes
    fun getTitleResId(useSecondaryTitle: Boolean = false):Int = if (useSecondaryTitle) secondaryTitleResId else titleResId
}
