/*
 * Turns a millisecond timestamp into display text relative to the current moment. Today and
 * yesterday get a string-resource label plus hour and minutes. Older dates print day, month and
 * year, with the time only when asked. Day tests use the day, month and year fields of
 * java.util.Date, which are read in the default time zone.
 */
package cz.obrirel.emailclient.utils.date

import android.content.Context
import cz.obrirel.emailclient.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateFormatter(val context: Context) : IDateFormatter {

    /**
     * Hour has no leading zero, e.g. 9:05 or 14:30.
     */
    private val hourFormat = SimpleDateFormat("H:mm", Locale("cs_CZ"))
    private val dayFormat = SimpleDateFormat("d. M. yyyy", Locale("cs_CZ"))
    private val dayTimeFormat = SimpleDateFormat("d. M. yyyy, H:mm", Locale("cs_CZ"))

    override fun formatDate(time: Long, dateWithTime: Boolean): String {
        val nowDate = Date()
        val messageCreationDate = Date(time)
        // Today is tested before yesterday, and dateWithTime only affects dates older than
        // yesterday.
        return when {
            isSameDay(nowDate, messageCreationDate) -> "${context.getString(R.string.emailclient_day_today)} ${hourFormat.format(messageCreationDate)}"
            isYesterday(nowDate, messageCreationDate) -> "${context.getString(R.string.emailclient_day_yesterday)} ${hourFormat.format(
                messageCreationDate
            )}"
            dateWithTime -> dayTimeFormat.format(messageCreationDate)
            else -> dayFormat.format(messageCreationDate)
        }
    }

    /**
     * The time of day is ignored; only the calendar day fields must match.
     */
    fun isSameDay(day1: Date, day2: Date) = day1.date == day2.date
        && day1.month == day2.month
        && day1.year == day2.year

    /**
     * The Date constructor is lenient, so day 0 rolls back to the previous month's last day, e.g.
     * 1 March becomes 28 or 29 February.
     */
    fun isYesterday(day1: Date, day2: Date) = isSameDay(Date(day1.year, day1.month, day1.date - 1), day2)

    /**
     * This checks day-of-month minus two within the same month and year, e.g. the 5th against the
     * 3rd.
     */
    fun isDayBeforeYesterday(day1: Date, day2: Date) = day1.date == day2.date + 2
        && day1.month == day2.month
        && day1.year == day2.year

    fun differenceInDays(day1: Date, day2: Date): Int {
        val dateFirst = Date(day1.year, day1.month, day1.date)
        val dateSecond = Date(day2.year, day2.month, day2.date)
        val diff = dateFirst.time - dateSecond.time
        // Both dates are cut to midnight first, so rounding absorbs 23- or 25-hour days. The
        // result is positive when day1 is later.
        return Math.round(diff / (1000.0 * 60 * 60 * 24)).toInt()
    }
}
