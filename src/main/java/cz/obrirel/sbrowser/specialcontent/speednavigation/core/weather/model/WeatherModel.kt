/*
 * Turns a deserialized weather forecast into the three-slot summaries the speed-navigation screen
 * builds. Gson fills the nullable fields from JSON; the public to...Item methods then pick
 * periods, and getItem turns each period into a WeatherItem. getItem reads current for the live
 * slot, daily by index for whole days, and the hourly entries by time of day for the rest. getIcon
 * maps a forecast's numeric icon code and day flag to drawable and string resources for every
 * slot. The instance is never written to after deserialization, so the mapping methods can be
 * called in any order and any number of times.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core.weather.model

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationWeatherItem
import com.google.gson.annotations.SerializedName
import kotlin.math.roundToInt
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Plain mutable holder with no constructor arguments, so Gson and createEmpty can build it with
 * every field null; the mapping methods below assume the fields they read are present and throw
 * otherwise.
 */
class WeatherModel {
    /**
     * Location block of the response; only seo.webUrl and name.muni are read here, and both
     * through safe calls.
     */
    inner class Place {
        /**
         * Null here makes every SpeedNavigationWeatherItem get a null first argument instead of
         * failing.
         */
        var seo: Seo? = null

        var localNow: String? = null

        var tZoffset: Int? = null

        var lon: Double? = null

        var lat: Double? = null

        /**
         * Null here makes every SpeedNavigationWeatherItem get a null second argument instead of
         * failing.
         */
        var name: Name? = null

        var isDay: Boolean? = null

        /**
         * Nested inside Place only to group the JSON object; webUrl is the one field the mapping
         * code passes on.
         */
        inner class Seo {
            /**
             * Passed unchanged as the first constructor argument of every
             * SpeedNavigationWeatherItem built by this class.
             */
            var webUrl: String? = null

            var placeId: String? = null

            var placeName: String? = null

            var isCz: Boolean? = null

            var source: String? = null
        }

        /**
         * Nested address parts of the place; muni is the one field the mapping code passes on.
         */
        inner class Name {
            /**
             * Passed unchanged as the second constructor argument of every
             * SpeedNavigationWeatherItem built by this class.
             */
            var muni: String? = null

            var regi: String? = null

            var dist: String? = null

            var coun: String? = null

            var addr: String? = null

            var area: String? = null

            var stre: String? = null

            var ward: String? = null
        }
    }

    /**
     * Source for the ACTUAL period; getItem force-unwraps icon, isDay and temp, so a response that
     * lacks any of them throws a NullPointerException for that period.
     */
    inner class Current {
        /**
         * Unlike entries, a null here is not defaulted to day: getItem unwraps it with !!, so it
         * throws before getIcon can apply its default.
         */
        var isDay: Boolean? = null

        /**
         * Zero-based code; getIcon adds one before matching, so 0 selects the sunny resources.
         */
        var icon: Int? = null

        /**
         * Rounded with roundToInt, so 21.5 shows as "22" and -3.5 as "-3"; NaN would make
         * roundToInt throw.
         */
        var temp: Double? = null

        var wind: Double? = null

        var windDir: Int? = null

        var windGust: Double? = null

        var precip: Double? = null

        var bio: Int? = null

        var pressure: Double? = null

        var feelTemp: Double? = null

        var feelTemp2: Double? = null

        var fromStation: Boolean? = null
    }

    /**
     * Mirrors Current without fromStation and is filled from the current_aprox key.
     */
    inner class CurrentAprox {
        var isDay: Boolean? = null

        var icon: Int? = null

        var temp: Double? = null

        var wind: Double? = null

        var windDir: Int? = null

        var windGust: Double? = null

        var precip: Double? = null

        var bio: Int? = null

        var pressure: Double? = null

        var feelTemp: Double? = null

        var feelTemp2: Double? = null
    }

    /**
     * One hourly forecast row, used by the period lookup in getItem and by nonHistoricEntries.
     */
    inner class Entry {
        var temp: Double? = null

        var wind: Double? = null

        var windDir: Int? = null

        var precip: Double? = null

        var snowPrecip: Double? = null

        var isDay: Boolean? = null

        /**
         * Force-unwrapped whenever the entry is chosen, so a null icon on a selected entry throws
         * a NullPointerException.
         */
        var icon: Int? = null

        /**
         * Must parse with the kk:mm pattern in getItem and, joined to localDate, with yyyy-MM-dd
         * HH:mm in nonHistoricEntries; it is also passed as the item's first constructor argument.
         */
        var localTime: String? = null

        /**
         * Read only by nonHistoricEntries; getItem compares clock times alone, so entries on
         * different dates with the same time compare as equal.
         */
        var localDate: String? = null

        var dayId: Int? = null
    }

    /**
     * One whole-day forecast; getItem takes index 0 as today, 1 as tomorrow and 2 as the day
     * after, so the list has to arrive in date order.
     */
    inner class Daily {
        var tempMin: Double? = null

        /**
         * The single temperature shown for a day slot; a null on a selected day throws a
         * NullPointerException.
         */
        var tempMax: Double? = null

        var wind: Double? = null

        var windDir: Int? = null

        var precip: Double? = null

        var precipType: Double? = null

        var snowPrecip: Double? = null

        /**
         * Zero-based icon code, always resolved with the day variant because getItem passes true
         * for isDay.
         */
        var icon: Int? = null

        var localDate: String? = null

        var sunrise: String? = null

        var sunset: String? = null

        var dataHours: Int? = null
    }

    /**
     * Read only through safe calls, so a missing place never throws.
     */
    @SerializedName("place")
    var place: Place? = null

    /**
     * Must be non-null whenever an hour-based period is requested, because getItem force-unwraps
     * it; an empty list is allowed and yields null items.
     */
    @SerializedName("entries")
    var entries: List<Entry>? = null

    /**
     * Null or short lists are tolerated: the day periods return null when their index is missing.
     */
    @SerializedName("daily")
    var daily: List<Daily>? = null

    /**
     * Required by toSpeedNavigationWeatherItem, which always asks for ACTUAL first, so a null here
     * throws before any other slot is built.
     */
    @SerializedName("current")
    var current: Current? = null

    /**
     * The JSON key differs from the property name, so the annotation is what binds current_aprox
     * to this field.
     */
    @SerializedName("current_aprox")
    var currentAprox: CurrentAprox? = null


    /**
     * Builds one WeatherItem for a period, or returns null when the data for it is missing;
     * present but incomplete data throws instead. ParseException comes from getTime when a time
     * string does not match kk:mm; NullPointerException comes from the !! unwraps.
     */
    @Throws(ParseException::class)
    private fun getItem(period: WeatherPeriod): WeatherItem? {
        // ACTUAL and the three day periods are matched by name; every other WeatherPeriod falls to
        // the else branch and is resolved from hourly entries by period.time.
        when (period) {
            // Has no null guard like the day branches, so it fails rather than returning null when
            // current is missing.
            WeatherPeriod.ACTUAL -> {
                // The title argument is the period's resource id turned into a decimal string, not
                // resolved text, and the period name goes in the fifth position.
                return WeatherItem(
                    period.titleResId.toString(),
                    current!!.icon!!,
                    getIcon(current!!.icon!!, current!!.isDay!!),
                    current!!.isDay!!,
                    period.name,
                    current!!.temp!!.roundToInt().toString()
                )
            }
            // The day branches share one shape and differ only in the index they read and the size
            // they require.
            WeatherPeriod.TODAY -> {
                // An empty list is treated the same as a null one, so the slot is left empty
                // rather than throwing.
                if (daily == null || daily!!.isEmpty()) {
                    return null
                }

                // Index 0 is taken as today without checking localDate, so this relies on daily
                // arriving in date order.
                val todayInfo: Daily = daily!![0]
                // isDay is hard-wired to true, so day slots always get the daytime icon even when
                // shown at night.
                return WeatherItem(
                    period.titleResId.toString(),
                    todayInfo.icon!!, getIcon(todayInfo.icon!!, true),
                    true, period.name,
                    todayInfo.tempMax!!.roundToInt().toString()
                )

            }
            // Needs at least two days; a single-day list yields null here.
            WeatherPeriod.TOMORROW -> {
                // Example: with daily of size 1 the check 1 < 2 is true and null is returned
                // before index 1 is read.
                if (daily == null || daily!!.size < 2) {
                    return null
                }

                val tomorrowInfo = daily!![1]
                return WeatherItem(
                    period.titleResId.toString(),
                    tomorrowInfo.icon!!, getIcon(tomorrowInfo.icon!!, true),
                    true, period.name,
                    tomorrowInfo.tempMax!!.roundToInt().toString()
                )

            }
            // Needs at least three days, so a two-day list yields null for this slot.
            WeatherPeriod.DAY_AFTER_TOMORROW -> {
                // Example: daily of size 3 passes (3 < 3 is false) and index 2 is used.
                if (daily == null || daily!!.size < 3) {
                    return null
                }

                val afterTomorrowInfo = daily!![2]
                return WeatherItem(
                    period.titleResId.toString(),
                    afterTomorrowInfo.icon!!, getIcon(afterTomorrowInfo.icon!!, true),
                    true, period.name,
                    afterTomorrowInfo.tempMax!!.roundToInt().toString()
                )

            }
            else -> {
                // kk is the 1 to 24 hour field; with no date in the pattern, parsed values land on
                // 1 January 1970 in the default time zone, so only the clock times of both sides
                // decide the comparison.
                val simpleDateFormatter = SimpleDateFormat("kk:mm", Locale.US)
                // Every period handled here must carry a kk:mm time; a null period time becomes 0
                // in getTime.
                val time = period.time
                // Force-unwraps entries, so calling any hour-based period on a model without
                // entries throws a NullPointerException.
                val filteredEntries = entries!!.filter { weatherEntry ->
                    val entryTime = getTime(simpleDateFormatter, weatherEntry.localTime)
                    val periodTime = getTime(simpleDateFormatter, time)
                    // Example: for a period time of 12:00 and entries at 09:00, 12:00 and 15:00,
                    // the 12:00 and 15:00 rows pass, since equal times are kept.
                    entryTime >= periodTime
                }
                // No entry at or after the period's clock time leaves this slot null, and the
                // caller shows nothing for it.
                if (filteredEntries.isEmpty()) {
                    return null
                }

                // Picks the first match in list order, so it is the nearest upcoming entry only
                // while entries arrive sorted by time. When no entry is at or after the period
                // time, the list is empty and no item is returned.
                val weatherEntry = filteredEntries[0]
                // The title here is the entry's own time string, not a resource id as in the other
                // branches, and isDay is passed through as possibly null, which getIcon treats as
                // day.
                return WeatherItem(
                    weatherEntry.localTime,
                    weatherEntry.icon!!,
                    getIcon(weatherEntry.icon!!, weatherEntry.isDay),
                    weatherEntry.isDay,
                    period.name,
                    weatherEntry.temp!!.roundToInt().toString()
                )
            }

        }
    }

    /**
     * Collects the hourly entries whose date and time are not in the past, keeping list order,
     * with an empty string in the period-name position.
     */
    private val nonHistoricEntries: List<WeatherItem>
        private get() {
            val weatherList: MutableList<WeatherItem> = ArrayList()
            // Parses in the default time zone, so the check against System.currentTimeMillis
            // assumes entry times are local to the device.
            val simpleDateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
            val entries = this.entries
            if (entries != null) {
                for (entry in entries) {
                    // A null date or time is interpolated as the text "null", which does not parse
                    // and so drops the entry through the catch below.
                    var time = "${entry.localDate} ${entry.localTime}"
                    var date: Long
                    // Any parse failure becomes 0L, which is always earlier than the current time,
                    // so bad rows are skipped instead of aborting the whole list.
                    date = try {
                        // The elvis fallback covers the nullable result of the Java parse method
                        // as seen from Kotlin.
                        simpleDateFormat.parse(time)?.time ?: 0L
                    } catch (e: ParseException) {
                        0L
                    }
                    // Equal to now counts as upcoming; example: an entry at 14:00 today is kept
                    // until the clock passes 14:00.
                    if (date >= System.currentTimeMillis()) {
                        // Once kept, an entry's icon and temp are force-unwrapped, so a kept row
                        // with either null throws.
                        weatherList.add(
                            WeatherItem(entry.localTime,
                            entry.icon!!,
                            getIcon(entry.icon!!, entry.isDay),
                            entry.isDay,
                            "",
                            entry.temp!!.roundToInt().toString()
                        ))
                    }
                }
            }
            // A null entries list returns an empty list rather than throwing, unlike getItem.
            return weatherList
        }

    /**
     * Converts a time string to epoch milliseconds with the given pattern; null input maps to 0
     * instead of throwing.
     */
    @Throws(ParseException::class)
    private fun getTime(sdf: SimpleDateFormat, time: String?): Long {
        // The early return keeps parse from seeing null, which would throw a NullPointerException
        // rather than ParseException.
        if (time == null) {
            return 0
        }

        // Unparseable text throws ParseException out through getItem to the public mapping
        // methods.
        val date = sdf.parse(time)
        if (date == null) {
            return 0
        } else {
            return date.time
        }
    }

    /**
     * Builds three forecast slots from the hourly entries, choosing which by the current hour.
     * Throws when entries is null.
     */
    @Throws(ParseException::class)
    fun toSpeedNavigationWeatherCZItem():SpeedNavigationWeatherItem {
        // Reads the hour in the device's default time zone each call, so the same model yields
        // different slots at different times of day.
        val hourOfDay = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

        var firstItem: WeatherItem? = null
        var secondItem: WeatherItem? = null
        var thirdItem: WeatherItem? = null

        // Slots follow the device clock in the default time zone. Before 8 they are morning,
        // afternoon and evening. From 8 to 13 they are afternoon, evening and night. From 14 they
        // are evening, night and tomorrow. Any slot can come back null when nothing matches.
        if (hourOfDay < 8) {
            firstItem = getItem(WeatherPeriod.MORNING)
            secondItem = getItem(WeatherPeriod.AFTERNOON)
            thirdItem = getItem(WeatherPeriod.EVENING)
        } else if (hourOfDay < 14) {
            firstItem = getItem(WeatherPeriod.AFTERNOON)
            secondItem = getItem(WeatherPeriod.EVENING)
            thirdItem = getItem(WeatherPeriod.NIGHT)
        } else {
            firstItem = getItem(WeatherPeriod.EVENING)
            secondItem = getItem(WeatherPeriod.NIGHT)
            thirdItem = getItem(WeatherPeriod.TOMORROW)
        }

        // Place fields go through safe calls, so a response without place still yields an item
        // with null url and name.
        return SpeedNavigationWeatherItem(
            this.place?.seo?.webUrl,
            this.place?.name?.muni,
            firstItem,
            secondItem,
            thirdItem
        )
    }

    /**
     * Builds a live slot from current followed by two hour-based or next-day slots chosen by the
     * device hour. Throws when current or its icon, isDay or temp is null, and when entries is
     * null and an hour-based slot is needed.
     */
    @Throws(ParseException::class)
    fun toSpeedNavigationWeatherItem():SpeedNavigationWeatherItem {
        // Default time zone hour from 0 to 23, which picks one of the four bands below.
        val hourOfDay = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

        // Asked for first, so a missing current fails the whole call even if every other slot
        // could be built.
        val firstItem = getItem(WeatherPeriod.ACTUAL)
        val secondItem: WeatherItem?
        val thirdItem: WeatherItem?
        if (hourOfDay < 8) {
            secondItem = getItem(WeatherPeriod.MORNING)
            thirdItem = getItem(WeatherPeriod.AFTERNOON)
        } else if (hourOfDay < 14) {
            secondItem = getItem(WeatherPeriod.AFTERNOON)
            thirdItem = getItem(WeatherPeriod.EVENING)
        } else if (hourOfDay < 19) {
            secondItem = getItem(WeatherPeriod.EVENING)
            thirdItem = getItem(WeatherPeriod.NIGHT)
        } else {
            secondItem = getItem(WeatherPeriod.NIGHT)
            thirdItem = getItem(WeatherPeriod.TOMORROW)
        }



        // Same place handling as the other builders: url and name come from place through safe
        // calls and may be null.
        return SpeedNavigationWeatherItem(
            this.place?.seo?.webUrl,
            this.place?.name?.muni,
            firstItem,
            secondItem,
            thirdItem
        )
    }


    /**
     * Builds a two-slot summary from daily alone, leaving the third slot null; neither current nor
     * entries is read, so it does not depend on the device hour.
     */
    @Throws(ParseException::class)
    fun toSpeedNavigationWeatherOutsideCZItem():SpeedNavigationWeatherItem {
        // With createEmpty's all-null model this returns null without throwing, since daily is
        // null and the day branches guard for it.
        val firstItem = getItem(WeatherPeriod.TODAY)
        val secondItem = getItem(WeatherPeriod.TOMORROW)
        // Always null, so callers of this variant get at most two filled slots.
        val thirdItem: WeatherItem? = null
        return SpeedNavigationWeatherItem(
            this.place?.seo?.webUrl,
            this.place?.name?.muni,
            firstItem,
            secondItem,
            thirdItem
        )
    }

    companion object {

        /**
         * Maps a zero-based icon code and day flag to an Icon holding a small drawable, a string
         * and a larger drawable, in that order. Codes outside 0 to 41 fall to the unknown Icon,
         * whose third argument is 0 rather than a resource.
         */
        @JvmStatic
        fun getIcon(iconNumber: Int, isDay: Boolean?): Icon {
            var isDay: Boolean? = isDay
            // A null flag is treated as day, which is how hourly entries without isDay still get
            // an icon.
            if (isDay == null) {
                isDay = true
            }
            val icon: Icon
            icon = if (isDay) {
                // The code is shifted by one before matching; example: 0 gives case 1 (sunny), 34
                // gives case 35 (fog) and 42 gives the unknown fallback; Int.MAX_VALUE wraps to a
                // negative value and also falls back.
                when (iconNumber + 1) {
                    1 -> Icon(
                        R.drawable.ic_vector_sunny,
                        R.string.weather_sunny,
                        R.drawable.day_sunny
                    )
                    2 -> Icon(
                        R.drawable.ic_vector_mostly_sunny,
                        R.string.weather_mostly_sunny,
                        R.drawable.day_mostly_sunny
                    )
                    3 -> Icon(
                        R.drawable.ic_vector_partly_cloudy,
                        R.string.weather_partly_cloudy,
                        R.drawable.day_cloudy
                    )
                    4 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain,
                        R.string.weather_partly_cloudy_rain,
                        R.drawable.day_cloudy_rain
                    )
                    5 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_storm,
                        R.string.weather_partly_cloudy_storm,
                        R.drawable.day_cloudy_storm
                    )
                    6 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain,
                        R.string.weather_partly_cloudy_freeze_rain,
                        R.drawable.day_cloudy_rain
                    )
                    7 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow,
                        R.string.weather_partly_cloudy_snow,
                        R.drawable.day_cloudy_snow
                    )
                    8 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow,
                        R.string.weather_partly_cloudy_vet_snow,
                        R.drawable.day_cloudy_snow
                    )
                    9 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_snow,
                        R.string.weather_partly_cloudy_rain_snow,
                        R.drawable.day_cloudy_rain_snow
                    )
                    10 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_hailstone,
                        R.string.weather_partly_cloudy_hailstone,
                        R.drawable.day_cloudy_hailstone
                    )
                    11 -> Icon(
                        R.drawable.ic_vector_cloudy,
                        R.string.weather_cloudy,
                        R.drawable.day_cloudy
                    )
                    12 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                        R.string.weather_cloudy_rain,
                        R.drawable.day_cloudy_rain
                    )
                    13 -> Icon(
                        R.drawable.ic_vector_cloudy_storm,
                        R.string.weather_cloudy_storm,
                        R.drawable.day_cloudy_storm
                    )
                    14 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                        R.string.weather_cloudy_freeze_rain,
                        R.drawable.day_cloudy_rain
                    )
                    15 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                        R.string.weather_cloudy_snow,
                        R.drawable.day_cloudy_snow
                    )
                    16 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                        R.string.weather_cloudy_vet_snow,
                        R.drawable.day_cloudy_snow
                    )
                    17 -> Icon(
                        R.drawable.ic_vector_cloudy_rain_snow,
                        R.string.weather_cloudy_rain_snow,
                        R.drawable.day_cloudy_rain_snow
                    )
                    18 -> Icon(
                        R.drawable.ic_vector_cloudy_hailstone,
                        R.string.weather_cloudy_hailstone,
                        R.drawable.day_cloudy_hailstone
                    )
                    19 -> Icon(
                        R.drawable.ic_vector_partly_cloudy,
                        R.string.weather_mostly_cloudy,
                        R.drawable.day_partly_cloudy
                    )
                    20 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain,
                        R.string.weather_mostly_cloudy_rain,
                        R.drawable.day_partly_cloudy_rain
                    )
                    21 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_storm,
                        R.string.weather_mostly_cloudy_storm,
                        R.drawable.day_partly_cloudy_storm
                    )
                    22 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain,
                        R.string.weather_mostly_cloudy_freeze_rain,
                        R.drawable.day_partly_cloudy_rain
                    )
                    23 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow,
                        R.string.weather_mostly_cloudy_snow,
                        R.drawable.day_partly_cloudy_snow
                    )
                    24 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow,
                        R.string.weather_mostly_cloudy_vet_snow,
                        R.drawable.day_partly_cloudy_snow
                    )
                    25 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_snow,
                        R.string.weather_mostly_cloudy_rain_snow,
                        R.drawable.day_partly_cloudy_rain_snow
                    )
                    26 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_hailstone,
                        R.string.weather_mostly_cloudy_hailstone,
                        R.drawable.day_partly_cloudy_hailstone
                    )
                    27 -> Icon(
                        R.drawable.ic_vector_cloudy,
                        R.string.weather_fully_cloudy,
                        R.drawable.day_cloudy
                    )
                    28 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                        R.string.weather_fully_cloudy_freeze_rain,
                        R.drawable.day_cloudy_rain
                    )
                    29 -> Icon(
                        R.drawable.ic_vector_cloudy_storm,
                        R.string.weather_fully_cloudy_storm,
                        R.drawable.day_cloudy_storm
                    )
                    30 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                        R.string.weather_fully_cloudy_rain,
                        R.drawable.day_cloudy_rain
                    )
                    31 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                        R.string.weather_fully_cloudy_rain_snow,
                        R.drawable.day_cloudy_rain_snow
                    )
                    32 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                        R.string.weather_fully_cloudy_vet_snow,
                        R.drawable.day_cloudy_snow
                    )
                    33 -> Icon(
                        R.drawable.ic_vector_cloudy_rain_snow,
                        R.string.weather_fully_cloudy_rain_snow,
                        R.drawable.day_cloudy_rain_snow
                    )
                    34 -> Icon(
                        R.drawable.ic_vector_cloudy_hailstone,
                        R.string.weather_fully_cloudy_hailstone,
                        R.drawable.day_cloudy_hailstone
                    )
                    35 -> Icon(
                        R.drawable.ic_vector_fog,
                        R.string.weather_fog,
                        R.drawable.day_fog
                    )
                    36 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain,
                        R.string.weather_mostly_sunny_rain,
                        R.drawable.day_mostly_sunny_rain
                    )
                    37 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_storm,
                        R.string.weather_mostly_sunny_storm,
                        R.drawable.day_mostly_sunny_storm
                    )
                    38 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain,
                        R.string.weather_mostly_sunny_freeze_rain,
                        R.drawable.day_mostly_sunny_rain
                    )
                    39 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_snow,
                        R.string.weather_mostly_sunny_snow,
                        R.drawable.day_mostly_sunny_snow
                    )
                    40 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_snow,
                        R.string.weather_mostly_sunny_vet_snow,
                        R.drawable.day_mostly_sunny_snow
                    )
                    41 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain_snow,
                        R.string.weather_mostly_sunny_rain_snow,
                        R.drawable.day_mostly_sunny_rain_snow
                    )
                    // Last mapped code; any other shifted value, including negatives from codes
                    // below 0, uses the fallback after it.
                    42 ->
                        Icon(
                            R.drawable.ic_vector_partly_cloudy_hailstone,
                            R.string.weather_partly_sunny_hailstone,
                            R.drawable.day_partly_cloudy_hailstone
                        )
                    else -> Icon(
                        R.drawable.day_weather_unknown,
                        R.string.weather_unknown,
                        0
                    )
                }
            } else {
                // Night table for the same shifted codes; it swaps in night drawables where they
                // exist and reuses the day ones for the overcast cases.
                when (iconNumber + 1) {
                    1 -> Icon(
                        R.drawable.ic_vector_sunny_night,
                            R.string.weather_sunny,
                            R.drawable.night_sunny
                        )
                    2 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_night,
                            R.string.weather_mostly_sunny,
                            R.drawable.night_mostly_sunny
                        )
                    3 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_night,
                            R.string.weather_partly_cloudy,
                            R.drawable.night_cloudy
                        )
                    4 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_night,
                            R.string.weather_partly_cloudy_rain,
                            R.drawable.night_cloudy_rain
                        )
                    5 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_storm_night,
                            R.string.weather_partly_cloudy_storm,
                            R.drawable.night_cloudy_storm
                        )
                    6 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_night,
                            R.string.weather_partly_cloudy_freeze_rain,
                            R.drawable.night_cloudy_rain
                        )
                    7 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow_night,
                            R.string.weather_partly_cloudy_snow,
                            R.drawable.night_cloudy_snow
                        )
                    8 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow_night,
                            R.string.weather_partly_cloudy_vet_snow,
                            R.drawable.night_cloudy_snow
                        )
                    9 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_snow_night,
                            R.string.weather_partly_cloudy_rain_snow,
                            R.drawable.night_cloudy_rain_snow
                        )
                    10 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_hailstone_night,
                            R.string.weather_partly_cloudy_hailstone,
                            R.drawable.night_cloudy_hailstone
                        )
                    // The fully overcast codes here use the same small drawables as the day table
                    // and differ only in the larger night drawable.
                    11 -> Icon(
                        R.drawable.ic_vector_cloudy,
                            R.string.weather_cloudy,
                            R.drawable.night_cloudy
                        )
                    12 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                            R.string.weather_cloudy_rain,
                            R.drawable.night_cloudy_rain
                        )
                    13 -> Icon(
                        R.drawable.ic_vector_cloudy_storm,
                            R.string.weather_cloudy_storm,
                            R.drawable.night_cloudy_storm
                        )
                    14 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                            R.string.weather_cloudy_freeze_rain,
                            R.drawable.night_cloudy_rain
                        )
                    15 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                            R.string.weather_cloudy_snow,
                            R.drawable.night_cloudy_snow
                        )
                    16 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                            R.string.weather_cloudy_vet_snow,
                            R.drawable.night_cloudy_snow
                        )
                    17 -> Icon(
                        R.drawable.ic_vector_cloudy_rain_snow,
                            R.string.weather_cloudy_rain_snow,
                            R.drawable.night_cloudy_rain_snow
                        )
                    18 -> Icon(
                        R.drawable.ic_vector_cloudy_hailstone,
                            R.string.weather_cloudy_hailstone,
                            R.drawable.night_cloudy_hailstone
                        )
                    19 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_night,
                            R.string.weather_mostly_cloudy,
                            R.drawable.night_partly_cloudy
                        )
                    20 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_night,
                            R.string.weather_mostly_cloudy_rain,
                            R.drawable.night_partly_cloudy_rain
                        )
                    21 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_storm_night,
                            R.string.weather_mostly_cloudy_storm,
                            R.drawable.night_partly_cloudy_storm
                        )
                    22 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_night,
                            R.string.weather_mostly_cloudy_freeze_rain,
                            R.drawable.night_partly_cloudy_rain
                        )
                    23 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow_night,
                            R.string.weather_mostly_cloudy_snow,
                            R.drawable.night_partly_cloudy_snow
                        )
                    24 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_snow_night,
                            R.string.weather_mostly_cloudy_vet_snow,
                            R.drawable.night_partly_cloudy_snow
                        )
                    25 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_rain_snow_night,
                            R.string.weather_mostly_cloudy_rain_snow,
                            R.drawable.night_partly_cloudy_rain_snow
                        )
                    26 -> Icon(
                        R.drawable.ic_vector_partly_cloudy_hailstone_night,
                            R.string.weather_mostly_cloudy_hailstone,
                            R.drawable.night_partly_cloudy_hailstone
                        )
                    27 -> Icon(
                        R.drawable.ic_vector_cloudy,
                            R.string.weather_fully_cloudy,
                            R.drawable.night_cloudy
                        )
                    28 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                            R.string.weather_fully_cloudy_rain,
                            R.drawable.night_cloudy_rain
                        )
                    29 -> Icon(
                        R.drawable.ic_vector_cloudy_storm,
                            R.string.weather_fully_cloudy_storm,
                            R.drawable.night_cloudy_storm
                        )
                    30 -> Icon(
                        R.drawable.ic_vector_cloudy_rain,
                            R.string.weather_fully_cloudy_rain,
                            R.drawable.night_cloudy_rain
                        )
                    31 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                            R.string.weather_fully_cloudy_rain_snow,
                            R.drawable.night_cloudy_rain_snow
                        )
                    32 -> Icon(
                        R.drawable.ic_vector_cloudy_snow,
                            R.string.weather_fully_cloudy_vet_snow,
                            R.drawable.night_cloudy_snow
                        )
                    33 -> Icon(
                        R.drawable.ic_vector_cloudy_rain_snow,
                            R.string.weather_fully_cloudy_rain_snow,
                            R.drawable.night_cloudy_rain_snow
                        )
                    34 -> Icon(
                        R.drawable.ic_vector_cloudy_hailstone,
                            R.string.weather_fully_cloudy_hailstone,
                            R.drawable.night_cloudy_hailstone
                        )
                    35 -> Icon(
                        R.drawable.ic_vector_fog,
                            R.string.weather_fog,
                            R.drawable.day_fog
                        )
                    36 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain_night,
                            R.string.weather_mostly_sunny_rain,
                            R.drawable.night_mostly_sunny_rain
                        )
                    37 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_storm_night,
                            R.string.weather_mostly_sunny_storm,
                            R.drawable.night_mostly_sunny_storm
                        )
                    38 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain_night,
                            R.string.weather_mostly_sunny_freeze_rain,
                            R.drawable.night_mostly_sunny_rain
                        )
                    39 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_snow_night,
                            R.string.weather_mostly_sunny_snow,
                            R.drawable.night_mostly_sunny_snow
                        )
                    40 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_snow_night,
                            R.string.weather_mostly_sunny_vet_snow,
                            R.drawable.night_mostly_sunny_snow
                        )
                    41 -> Icon(
                        R.drawable.ic_vector_mostly_sunny_rain_snow_night,
                            R.string.weather_mostly_sunny_rain_snow,
                            R.drawable.night_mostly_sunny_rain_snow
                        )
                    42 ->
                        Icon(
                            R.drawable.ic_vector_partly_cloudy_hailstone_night,
                            R.string.weather_partly_sunny_hailstone,
                            R.drawable.night_partly_cloudy_hailstone
                        )
                    else -> Icon(
                        R.drawable.day_weather_unknown,
                        R.string.weather_unknown,
                        0
                    )
                }
            }
            // The result depends only on the two arguments, so the function is stateless and
            // callable from anywhere through the companion.
            return icon
        }

        /**
         * Returns a model with every field null: toSpeedNavigationWeatherOutsideCZItem then yields
         * empty slots, while the other two builders throw a NullPointerException.
         */
        @JvmStatic
        fun createEmpty(): WeatherModel {
            // A fresh instance is created on each call, so callers never share one empty model.
            var model: WeatherModel = WeatherModel()
            return model
        }
    }
}
