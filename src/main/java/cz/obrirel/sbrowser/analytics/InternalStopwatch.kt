/*
 * Measures named intervals: start(id) stores the elapsed-realtime clock, stop(id) removes it and
 * returns elapsed seconds, or null if never started.
 */
package cz.obrirel.sbrowser.analytics

import android.os.SystemClock

object InternalStopwatch {
    private val startTimes = mutableMapOf<String, Long>()

    fun reset(id: String) {
        startTimes.remove(id)
    }

    fun start(id: String) {
        startTimes[id] = SystemClock.elapsedRealtime()
    }

    fun stop(id: String): Float? {
        val from = startTimes.remove(id)?: return null

        val now = SystemClock.elapsedRealtime()
        val diff = now - from

        return diff / 1000f
    }

    fun reset() {
        startTimes.clear()
    }
}
