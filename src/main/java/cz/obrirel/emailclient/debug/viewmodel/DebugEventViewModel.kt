/*
 * Wraps one logged debug event with display strings and flags, formatting its timestamp once at
 * construction through the supplied formatter.
 */
package cz.obrirel.emailclient.debug.viewmodel

import cz.obrirel.emailclient.debug.logger.DebugEventWithTime

data class DebugEventViewModel(
    val event: DebugEventWithTime,
    val formatDateTime: (Long, Boolean) -> String,
) {

    val dateTime: String = formatDateTime(event.timeInMs, true)

    val type: String = event.event.type

    val title: String = event.event.summary

    /**
     * Recomputed on every read: data over 1000 characters is cut to its first 1000 plus "...", so
     * 1200 characters yield 1003.
     */
    val shortDescription: String
        get() = event.event.data.let {
            if (it.length > MAX_SHORT_TEXT_LENGTH) {
                it.substring(0, MAX_SHORT_TEXT_LENGTH) + "..."
            } else it
        }

    val fullDescription: String = event.event.data
    
    /**
     * True for even event ids, e.g. 4 gives true and 7 false.
     */
    val isEven: Boolean = event.eventId % 2 == 0
    
    val isCritical: Boolean = event.event.isCritical

    val hasDescription: Boolean = event.event.data.isNotBlank()
    
    override fun toString(): String {
        // Newlines become ", " so each event prints on one line.
        return "$dateTime [$type] ${title.replace("\n", ", ")}: ${fullDescription.replace("\n", ", ")}"
    }
    
    companion object {
        private const val MAX_SHORT_TEXT_LENGTH = 1000
    }
}
