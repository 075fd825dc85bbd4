package cz.obrirel.sbrowser.helper

import java.util.Calendar

object TimeUtils {

    /** The start (local midnight) of the day that the given time falls in, in milliseconds. */
    @JvmStatic
    fun roundToDay(timeMillis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
