/*
 * Collects log lines in memory, each prefixed with the wall-clock time, and returns them as one
 * string.
 */
package cz.obrirel.emailclient.debug

import java.text.DateFormat
import java.util.Date

class StringLogger {
    private val sb = StringBuilder()

    fun appendLine(message: String) {
        sb.appendLine("${timeFormat.format(Date())}: $message")
    }

    /**
     * Records an "export" line before returning, so every exported log ends with the time of its
     * export, and each further call adds one more such line.
     */
    fun getLog(): String {
        appendLine("export")
        return sb.toString()
    }

    companion object {
        private val timeFormat: DateFormat = DateFormat.getTimeInstance()
    }
}
