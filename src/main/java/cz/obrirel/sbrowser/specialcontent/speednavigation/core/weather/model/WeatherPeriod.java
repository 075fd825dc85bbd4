/*
 * Lists the forecast periods, each pairing a title string resource with a clock time, where an
 * empty time marks periods without a fixed hour; parse turns a stored constant name back into a
 * period.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model;

import cz.obrirel.sbrowser.R;

enum WeatherPeriod {

    ACTUAL((R.string.weather_actual), ""),
    MORNING((R.string.weather_morning), "08:00"),
    AFTERNOON((R.string.weather_afternoon), "14:00"),
    EVENING((R.string.weather_evening), "17:00"),
    NIGHT((R.string.weather_night), "20:00"),
    TODAY((R.string.weather_today), ""),
    TOMORROW((R.string.weather_tomorrow), ""),
    DAY_AFTER_TOMORROW((R.string.weather_after_tomorrow), "");

    public final int titleResId;
    public final String time;

    WeatherPeriod(int titleResId, String time) {
        this.titleResId = titleResId;
        this.time = time;
    }

    /**
     * The match is exact and case-sensitive on the constant name, so null, unknown or differently
     * cased input yields ACTUAL instead of throwing as valueOf would.
     */
    public static WeatherPeriod parse(String value) {

        for (WeatherPeriod weatherPeriod : values()) {
            if (weatherPeriod.name().equals(value)) {
                return weatherPeriod;
            }
        }

        return ACTUAL;
    }

}
