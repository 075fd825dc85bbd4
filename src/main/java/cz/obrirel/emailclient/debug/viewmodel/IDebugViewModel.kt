package cz.obrirel.emailclient.debug.viewmodel

import cz.obrirel.emailclient.debug.logger.HttpRequestStats
import cz.obrirel.kommons.mvvm.IViewModel
import kotlinx.coroutines.flow.StateFlow

/**
 * Provides events in text form, all-types event filters, event clearing and export functionality.
 */
interface IDebugViewModel : IViewModel {
    /**
     * List of all debug events that are visible in the UI.
     */
    val events: StateFlow<List<DebugEventViewModel>>

    /**
     * Currently selected event type filter.
     */
    val selectedFilter: StateFlow<String>

    /**
     * List of available event type filters.
     */
    val filterTypes: StateFlow<List<String>>

    /**
     * Statistics holder for ongoing and finished HTTP requests in debug system.
     */
    val httpRequestStats: StateFlow<HttpRequestStats>

    /**
     * Clears all filtered and unfiltered debug events.
     */
    fun clear()

    /**
     * Filter all events displayed in the UI to match given [filter] (event type).
     */
    fun filter(filter: String)

    /**
     * Export all debug events as a single string.
     */
    suspend fun exportLog(): String
}
