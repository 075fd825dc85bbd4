package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model

/**
 * Model class for SpeedNavigation weather icon.
 *
 */

data class Icon(
    val iconResId: Int = 0,
    val iconNameId: Int = 0,
    val imageResId: Int = 0
)
