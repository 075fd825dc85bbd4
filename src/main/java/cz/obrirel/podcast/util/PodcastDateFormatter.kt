/*
 * Turns timestamps and "yyyy-MM-dd HH:mm:ss" strings into short date labels for display, and
 * millisecond durations into hour, minute or second text. Both getFormattedDateTime overloads end
 * in getFormattedDate, which picks a label by comparing the calendar day, month and year of now
 * with those of the event. getFormattedDateOnly instead counts whole 24-hour periods since the
 * timestamp and maps them to day and week labels. The two Long extensions work together:
 * formatDurationPodcast truncates to seconds through timestampToSeconds before splitting into
 * units.
 */
package cz.obrirel.podcast.util

import android.content.Context
import android.text.format.DateUtils

import cz.obrirel.podcast.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object PodcastDateFormatter {
    fun getFormattedDateTime(context: Context, timeStamp: Long): String {
        val date = Date(timeStamp)

        return getFormattedDate(context, date)
    }

    /**
     * Parses in the device's default time zone; a string that does not match the pattern gives an
     * empty result rather than an exception.
     */
    fun getFormattedDateTime(context: Context, d: String, onlineFormat: Boolean = false): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var date: Date? = null

        try {
            date = format.parse(d)
        }
        catch (e: ParseException) {
        }

        return if (date == null) "" else getFormattedDate(context, date, onlineFormat)
    }

    /**
     * On the current day a non-online label depends on elapsed time. For example, an event 25
     * minutes ago has dateDiff 1,500,000 ms, which is below an hour and not below a minute, so
     * minutes_ago gets 25. With onlineFormat true, any event today shows only HH:mm.
     */
    fun getFormattedDate(context: Context, date: Date, onlineFormat: Boolean = false): String {
        val currentCalendar = Calendar.getInstance()
        val eventCalendar = Calendar.getInstance()

        val hoursFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val daysFormat = SimpleDateFormat("dd. MM. HH:mm", Locale.getDefault())
        val yearFormat = SimpleDateFormat("dd. MM. yyyy HH:mm", Locale.getDefault())

        eventCalendar.time = date
        val eventDate = eventCalendar.time
        val hour = 60 * DateUtils.MINUTE_IN_MILLIS

        val day = currentCalendar.get(Calendar.DAY_OF_MONTH)
        val month = currentCalendar.get(Calendar.MONTH)
        val year = currentCalendar.get(Calendar.YEAR)

        val eventDay = eventCalendar.get(Calendar.DAY_OF_MONTH)
        val eventMonth = eventCalendar.get(Calendar.MONTH)
        val eventYear = eventCalendar.get(Calendar.YEAR)

        // current day
        if (day == eventDay && month == eventMonth && year == eventYear) {

            // A later time today gives a negative dateDiff, which is below both thresholds, so it
            // is shown as now unless onlineFormat is set.
            val dateDiff = System.currentTimeMillis() - date.time
            if (dateDiff >= hour || onlineFormat) {
                return if (onlineFormat) {
                    hoursFormat.format(eventDate)
                }
                else {
                    context.getString(R.string.day_today) + ", " + hoursFormat.format(eventDate)
                }
            }

            // is less than one minute ago
            if (dateDiff < DateUtils.MINUTE_IN_MILLIS) {
                return context.getString(R.string.now)
            }
            return String.format(context.getString(R.string.minutes_ago), dateDiff / DateUtils.MINUTE_IN_MILLIS)
        }
        else if (day - eventDay == 1 && month == eventMonth && year == eventYear) {
            return context.getString(R.string.day_yesterday) + ", " + hoursFormat.format(eventDate)
        }

        // older dates, year is shown only when it differs from the current one
        return if (year == eventYear) {
            daysFormat.format(eventDate)
        }
        else {
            yearFormat.format(eventDate)
        }
    }

    /**
     * Counts elapsed 24-hour periods, truncated, not calendar days. Thirty hours ago gives 1, so
     * yesterday; 23 hours ago gives 0, so today, even if the date differs. A future timestamp
     * gives a negative count and the full date. Counts 2 to 6 show the number of days, 7 to 13
     * last week, 14 to 20 and 21 to 27 two and three weeks, and 28 or more the full date.
     */
    fun getFormattedDateOnly(context: Context, timeStamp: Long): String {
        val currentDate = Date()
        val eventDate = Date(timeStamp)

        val date1 = currentDate.time
        val date2 = eventDate.time

        val diff = date1 - date2
        val daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS).toInt()

        if (daysDiff < 0) {
            return SimpleDateFormat("d. MMMM yyyy", Locale.getDefault()).format(eventDate)
        }
        if (daysDiff == 0) {
            return context.getString(R.string.day_today)
        }
        if (daysDiff == 1) {
            return context.getString(R.string.day_yesterday)
        }
        if (daysDiff < 7) {
            return context.getString(R.string.day_last_day_variable, daysDiff.toString())
        }

        if (daysDiff < 14) {
            return context.getString(R.string.day_last_week)
        }
        if (daysDiff < 21) {
            return context.getString(R.string.day_last_week_variable, "2")
        }
        if (daysDiff < 28) {
            return context.getString(R.string.day_last_week_variable, "3")
        }
        return SimpleDateFormat("d. MMMM yyyy", Locale.getDefault()).format(eventDate)
    }

    /**
     * Shows only the largest nonzero unit, with leftover minutes when hours are shown. For
     * example, 3,725,000 ms becomes 3725 s, 62 min and 1 h, giving "1 h 2 min"; 45,000 ms gives
     * "45 s".
     */
    fun Long.formatDurationPodcast(): String {
        val seconds = timestampToSeconds()
        val minutes = seconds / 60
        val hours = minutes / 60

        return if (hours > 0) {
            hours.toString() + " h " + (minutes % 60).toString() + " min"
        }
        else if (minutes > 0) {
            "$minutes min"
        }
        else {
            "$seconds s"
        }
    }

    /**
     * Truncates toward zero, so 1,999 ms becomes 1 second.
     */
    fun Long.timestampToSeconds(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(this)
    }
}
