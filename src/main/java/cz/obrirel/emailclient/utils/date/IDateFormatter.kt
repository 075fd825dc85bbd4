/*
 * Contract for formatting a millisecond timestamp; date-only by default.
 */
package cz.obrirel.emailclient.utils.date

interface IDateFormatter {

    fun formatDate(time: Long, dateWithTime: Boolean = false): String

}
