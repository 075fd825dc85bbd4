/*
 * Keeps analytics counters for the address bar input, driven only by focus and query callbacks.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.viewmodel

/**
 * Tracks the time and number of keystrokes since the input last gained focus.
 */
class SuggestionAnalyticsHelper {
    var lastFocusKeystrokeCount = 0
        private set
    private var focused = false
    private var lastFocusTime: Long = 0

    val interactionTime: Long
        get() {
            if (this.focused) {
                return System.currentTimeMillis() - lastFocusTime
            }
            return 0
        }

    /**
     * A repeated true keeps the first start time, and any false resets both counters. For example,
     * focus at 1000 ms, then two queries, then a read at 4000 ms gives interactionTime 3000 and a
     * count of 2.
     */
    fun onFocusChanged(hasFocus: Boolean) {
        if (hasFocus && !focused) {
            lastFocusTime = System.currentTimeMillis()
        } else if (!hasFocus) {
            lastFocusTime = 0
            lastFocusKeystrokeCount = 0
        }

        this.focused = hasFocus
    }

    /**
     * Counts every call whatever the focus, and the count is cleared only when focus is lost.
     */
    fun onQueryChanged() {
        lastFocusKeystrokeCount++
    }
}
