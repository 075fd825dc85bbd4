/*
 * Running totals of HTTP request count and bytes written and read, as accumulated by
 * DebugEventLogger.
 */
package cz.obrirel.emailclient.debug.logger

import cz.obrirel.emailclient.storage.ApplicationStorage

data class HttpRequestStats(val requestCount: Int, val writeSizeBytes: Long, val readSizeBytes: Long) {

    /**
     * Renders as the request count followed by the written size after the first symbol and the
     * read size after the second, both formatted by ApplicationStorage.sizeToString.
     */
    override fun toString(): String {
        val writeSize = ApplicationStorage.sizeToString(writeSizeBytes)
        val readSize = ApplicationStorage.sizeToString(readSizeBytes)
        return "RC=$requestCount, \u2b06 \uFE0F$writeSize, \u2b07 $readSize"
    }

}
