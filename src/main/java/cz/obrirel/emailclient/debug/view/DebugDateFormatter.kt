/*
 * Formats epoch-millisecond timestamps for the debug screen as yyyy-MM-dd, optionally followed by
 * a space and an H:mm:ss.SSS time, using two formatters held in the companion object.
 */
package cz.obrirel.emailclient.debug.view

import android.content.Context
import cz.obrirel.emailclient.utils.date.IDateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugDateFormatter(val context: Context) : IDateFormatter {

    companion object {
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale("cs_CZ"))
        /**
         * H is the hour of day from 0 to 23, written without padding, so nine in the morning
         * appears as 9 while seconds and milliseconds stay fixed-width.
         */
        private val hourFormat = SimpleDateFormat("H:mm:ss.SSS", Locale("cs_CZ"))
    }

    private fun formatTime(timestamp: Long): String = hourFormat.format(Date(timestamp))

    override fun formatDate(time: Long, dateWithTime: Boolean): String {
        return if (dateWithTime) {
            "${formatDate(time)} ${formatTime(time)}"
        } else formatDate(time)
    }

    private fun formatDate(timestamp: Long): String = dateFormat.format(Date(timestamp))
}
