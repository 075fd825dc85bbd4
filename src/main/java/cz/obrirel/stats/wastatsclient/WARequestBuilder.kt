/*
 * Declares a builder that turns session start and end, impression, event, error, location and
 * connectivity changes into WARequest objects, each built from a WAConfig. A helper formats
 * epoch-millisecond timestamps as UTC text.
 */
package cz.obrirel.stats.wastatsclient

import cz.obrirel.stats.ActionError
import cz.obrirel.stats.ActionEvent
import cz.obrirel.stats.ActionImpress
import cz.obrirel.stats.connectivity.ConnectionInfo
import cz.obrirel.stats.utils.Data
import cz.obrirel.stats.wastatsclient.db.WARequest

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

interface WARequestBuilder {
    companion object {
        /**
         * Example: 0 gives "19700101T00:00:00.000". New formatters are made on each call, so no
         * SimpleDateFormat instance is shared between threads.
         */
        fun formatTimestamp(timestamp: Long): String {
            val utc = TimeZone.getTimeZone("UTC")
            val sdfDate = SimpleDateFormat("yyyyMMdd", Locale.US)
            sdfDate.timeZone = utc
            val sdfTime = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
            sdfTime.timeZone = utc
            val date = Date(timestamp)
            return "${sdfDate.format(date)}T${sdfTime.format(date)}"
        }
    }

    fun createStartSession(config: WAConfig, data: Data, connectionInfo: ConnectionInfo): WARequest

    fun createEndSession(config: WAConfig, connectionInfo: ConnectionInfo): WARequest

    fun createImpress(config: WAConfig, impress: ActionImpress, connectionInfo: ConnectionInfo): WARequest

    fun createEvent(config: WAConfig, event: ActionEvent, connectionInfo: ConnectionInfo): WARequest

    fun createError(config: WAConfig, error: ActionError, connectionInfo: ConnectionInfo): WARequest

    /**
     * Unlike the other builders, a location change takes only the config and no connection info.
     */
    fun createLocationChange(config: WAConfig): WARequest

    fun createConnectionChange(config: WAConfig, connectionInfo: ConnectionInfo): WARequest
}
