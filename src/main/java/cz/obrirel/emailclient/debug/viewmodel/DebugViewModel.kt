package cz.obrirel.emailclient.debug.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.obrirel.emailclient.debug.logger.DebugEventLogger
import cz.obrirel.emailclient.debug.logger.DebugEventWithTime
import cz.obrirel.emailclient.debug.view.DebugDateFormatter
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Provides event in text form, all-types event filters, event clearing and export functionality.
 *
 * @see IDebugViewModel
 * @see IViewModel
 *
 * @param debugEventLogger Logger that holds all debug events logged by the debug logging system.
 * @param dateFormatter Formatter used for formatting event receive times in the UI.
 */
class DebugViewModel(
    private val debugEventLogger: DebugEventLogger,
    private val dateFormatter: DebugDateFormatter,
) : ViewModel(), IDebugViewModel {

    companion object {
        /**
         * Filter type that does not actually filter and returns all events.
         */
        const val FILTER_ALL = "-- All --"
    }

    // Single-threaded dispatcher, so the event list and type set are never touched concurrently
    private val dispatcher = Dispatchers.Default.limitedParallelism(1)
    private val _events = LinkedList<DebugEventViewModel>()
    /**
     * Seeded with FILTER_ALL so it is always offered; hash set order makes list order arbitrary.
     */
    private val _types = hashSetOf(FILTER_ALL)

    /**
     * {@inheritDoc}
     */
    override val events = MutableStateFlow(listOf<DebugEventViewModel>())

    /**
     * {@inheritDoc}
     */
    override val selectedFilter = MutableStateFlow(FILTER_ALL)

    /**
     * {@inheritDoc}
     */
    override val filterTypes = MutableStateFlow(listOf<String>())

    /**
     * {@inheritDoc}
     */
    override val httpRequestStats = debugEventLogger.httpRequestStats

    init {
        viewModelScope.launch(dispatcher) {
            // The observer is attached and the snapshot taken together on the main thread, so every
            // event is either in the snapshot or delivered to the observer.
            val snapshot = withContext(Dispatchers.Main) {
                debugEventLogger.addEventObserver(eventObserver)
                debugEventLogger.events.toList()
            }
            val initial = snapshot.map { event ->
                _types.add(event.event.type)
                DebugEventViewModel(event, dateFormatter::formatDate)
            }
            // Observer events may already be in the list; the older snapshot goes before them.
            _events.addAll(0, initial)

            // Publish copies so collectors never see the list mutated later.
            events.value = _events.toList()
            filterTypes.value = _types.toList()
        }
    }

    /**
     * Observer of event logger events that gets notified when a new event arrives.
     */
    private val eventObserver = object : DebugEventLogger.IEventObserver {
        override fun onEventAdded(event: DebugEventWithTime) {
            viewModelScope.launch(dispatcher) {
                // A size change means the type was new, so filterTypes is re-emitted only when a
                // type appears.
                val prevTypesSize = _types.size
                _types.add(event.event.type)

                if (prevTypesSize != _types.size) {
                    filterTypes.value = _types.toList()
                }

                // Events not matching the selected filter are not kept here; filter() rebuilds the
                // list from the logger when the selection changes.
                if (selectedFilter.value == FILTER_ALL || event.event.type == selectedFilter.value) {
                    _events.addLast(DebugEventViewModel(event, dateFormatter::formatDate))

                    // Only events arriving through the observer are capped at 2000, oldest dropped
                    // first; the initial load and filter() add every logged event.
                    if (_events.size > 2000) {
                        _events.removeFirst()
                    }

                    events.value = _events.toList()
                }
            }
        }
    }

    override fun clear() {
        viewModelScope.launch(dispatcher) {
            // Types are not reset, so cleared types stay selectable.
            debugEventLogger.clear()
            _events.clear()
            events.value = _events.toList()
        }
    }

    /**
     * Export reads the logger directly, ignoring the selected filter and the 2000 cap.
     */
    override suspend fun exportLog(): String = withContext(Dispatchers.IO) {
        debugEventLogger
            .events
            .asSequence()
            .map { DebugEventViewModel(it, dateFormatter::formatDate).toString() }
            .joinToString("\n")
    }

    override fun filter(filter: String) {
        viewModelScope.launch(dispatcher) {
            // Re-selecting the current filter returns without rebuilding.
            if (selectedFilter.value != filter) {
                selectedFilter.value = filter
            } else {
                return@launch
            }

            _events.clear()

            if (filter != FILTER_ALL) {
                debugEventLogger
                    .events
                    .asSequence()
                    .filter { it.event.type == filter }
                    .forEach { eventWithTime ->
                        _events.add(DebugEventViewModel(eventWithTime, dateFormatter::formatDate))
                    }
            } else {
                debugEventLogger.events.forEach { event ->
                    _events.add(DebugEventViewModel(event, dateFormatter::formatDate))
                }
            }

            events.value = _events.toList()
        }
    }

    override fun onCleared() {
        // Detach so the logger stops notifying this cleared view model.
        debugEventLogger.removeEventObserver(eventObserver)
    }
}
