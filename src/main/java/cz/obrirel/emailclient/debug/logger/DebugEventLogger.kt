/*
 * Keeps a bounded in-memory history of debug events and running totals of HTTP traffic. Logged
 * events are stamped with an id and time, appended under a lock, trimmed to the cap, then passed
 * to every registered observer while that lock is still held. Event history, observers and the id
 * counter share one lock; the HTTP totals live in a separate StateFlow that is updated without it.
 */
package cz.obrirel.emailclient.debug.logger

import android.app.Application
import cz.obrirel.emailclient.preferences.settings.debug.IDebugSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import java.util.LinkedList

class DebugEventLogger(
    val context: Application,
    val settings: IDebugSettings,
) {

    /**
     * Grows with each logged event and is not reset by clear, so ids stay unique across clears.
     */
    private var eventCount = 0
    private val _events: LinkedList<DebugEventWithTime> = LinkedList()
    private val eventObservers = ArrayList<IEventObserver>()
    /**
     * Guards _events, eventObservers and eventCount; all reads and writes of them go through it.
     */
    private val mutex = Any()

    private val _httpRequestStats = MutableStateFlow(HttpRequestStats(0, 0, 0))
    val httpRequestStats: StateFlow<HttpRequestStats> = _httpRequestStats

    /**
     * Returns a copy, so callers can iterate it while other threads keep logging.
     */
    val events: List<DebugEventWithTime>
        get() = synchronized(mutex) { ArrayList(_events) }

    fun addEventObserver(observer: IEventObserver) {
        synchronized(mutex) {
            eventObservers.add(observer)
        }
    }

    fun clear() {
        synchronized(mutex) {
            _events.clear()
        }
    }

    fun logEvent(event: IDebugEvent) {
        // When debugging is off the event is dropped before the lock is taken, and no id is used
        // up.
        if (!settings.isDebugEnabled.value) {
            return
        }

        synchronized(mutex) {
            val item = DebugEventWithTime(
                eventId = eventCount++,
                timeInMs = System.currentTimeMillis(),
                event = event
            )
            _events.add(item)
            // Only one item is added per call, so removing one keeps the cap; after 2001 events,
            // ids 1 to 2000 remain and id 0 is gone.
            if (_events.size > MAX_EVENT_COUNT) {
                _events.removeFirst()
            }

            // Observers run on the logging thread with the lock held, so they must not add or
            // remove observers from onEventAdded while this list is being iterated.
            for (observer in eventObservers) {
                observer.onEventAdded(item)
            }
        }
    }

    fun logRequest(writeSizeBytes: Long, readSizeBytes: Long) {
        // update retries if another thread changed the value in between, so concurrent requests
        // are all counted.
        _httpRequestStats.update {
            HttpRequestStats(
                it.requestCount + 1,
                it.writeSizeBytes + writeSizeBytes,
                it.readSizeBytes + readSizeBytes,
            )
        }
    }

    fun removeEventObserver(observer: IEventObserver) {
        synchronized(mutex) {
            eventObservers.remove(observer)
        }
    }

    interface IEventObserver {
        fun onEventAdded(event: DebugEventWithTime)
    }

    companion object {
        const val MAX_EVENT_COUNT = 2000
    }
}
