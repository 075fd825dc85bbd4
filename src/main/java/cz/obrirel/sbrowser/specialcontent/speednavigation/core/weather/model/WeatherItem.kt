/*
 * A weather entry for the SpeedNavigation widget that builds its display strings from resources
 * and serializes itself with the application's shared Gson instance; fromJson reverses toJson.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model

import android.content.Context
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.R

/**
 * Model class for SpeedNavigation widget
 *
 */

data class WeatherItem(
    var time: String?,
    var imageId: Int,
    var icon: Icon = Icon(),
    var isDay: Boolean?,
    var labelName: String,
    var temp: String
) {
    fun getCleanLabel(context: Context): String = context.getString(WeatherPeriod.parse(labelName).titleResId)
    /**
     * Example: temp "21" gives the period title, a space, then "21" followed by the Celsius
     * string.
     */
    fun getLabel(context: Context): String = "${getCleanLabel(context)} $temp${context.getString(R.string.widget_celsius)}"
    fun getTempLabel(context: Context): String = "$temp${context.getString(R.string.widget_celsius)}"


    fun toJson(): String = Application.getGson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): WeatherItem = Application.getGson().fromJson(json, WeatherItem::class.java)
    }
}
