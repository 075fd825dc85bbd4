/*
 * Keeps per-entity viewport timing for items of type T: accumulated totals, the start of each
 * running interval, in-viewport flags, and sets of clicked and viewed entities. Readers fold the
 * running interval into the total before reading it. Going to the background or under an overlay
 * pauses every running timer, and timing resumes only when the app is both in the foreground and
 * not hidden.
 */
package cz.obrirel.sbrowser.nativehp.analytics

import androidx.recyclerview.widget.RecyclerView.OnScrollListener as ScrollListener

class ViewPortManager<T> : ScrollListener() {
    /**
     * Holds the total milliseconds on screen per entity, excluding the interval that is still
     * running.
     */
    val viewPortMs = LinkedHashMap<T, Long>()
    /**
     * Holds the start of the running interval; 0 means the entity is not being timed.
     */
    val viewPortEnterTimesMs = LinkedHashMap<T, Long>()
    val inViewport = LinkedHashMap<T, Boolean>()
    val clickedEntities = mutableSetOf<T>()
    val viewedEntities = mutableSetOf<T>()
    val saveState = LinkedHashMap<T, Boolean>()

    var isForeground = true
    var isNotHidden = true

    fun setInViewport(position: T, isInViewport: Boolean) {
        inViewport[position] = isInViewport
    }

    fun setViewPortEnterTime(position: T, timeNowMs: Long) {
        viewPortEnterTimesMs[position] = timeNowMs
    }

    fun setViewPortMs(position: T, timeMs: Long) {
        viewPortMs[position] = timeMs
    }

    fun setEntityViewed(entity: T) {
        viewedEntities.add(entity)
    }

    fun setEntityClicked(item: T) {
        clickedEntities.add(item)
    }

    fun isInViewPort(entity: T) = inViewport[entity] ?: false

    fun wasEntityClicked(item: T) = clickedEntities.contains(item)

    fun wasEntityViewed(item: T) = viewedEntities.contains(item)

    fun getViewPortMs(entity: T): Long {
        updateViewportTimeMs(entity)
        return viewPortMs[entity] ?: 0L
    }

    fun getViewEnterTime(entity: T): Long = viewPortEnterTimesMs[entity] ?: 0L

    /**
     * The result is the timed, non-clicked entities followed by every entity of searchList,
     * clicked or not, with duplicates removed in first-seen order.
     */
    fun getNonClickedEntities(searchList: List<T>): List<T> {
        searchList.forEach {
            updateViewportTimeMs(it)
        }

        return viewPortMs.filterValues { it >= 0 }
            .filterKeys { !wasEntityClicked(it) }
            .map { it.key }
            .plus(searchList.toSet())
            .toSet()
            .toList()
    }

    fun onOverlayStateChanged(isHiddenUnderOverlay: Boolean) {
        isNotHidden = !isHiddenUnderOverlay
        if (isHiddenUnderOverlay) {
            pauseVpTimer()
        } else {
            if (isForeground) resumeVpTimer()
        }
    }

    fun onForegroundStateChanged(isForeground: Boolean) {
        this.isForeground = isForeground
        if (!isForeground) {
            pauseVpTimer()
        } else {
            if (isNotHidden) resumeVpTimer()
        }
    }

    /**
     * Moving the entry time to now keeps an interval from being counted twice. Example: a total of
     * 1000 with entry at 5000 read at 8000 becomes 4000, with entry 8000.
     */
    private fun updateViewportTimeMs(itemId: T) {
        if (isInViewPort(itemId)) {
            val currentMs = viewPortMs[itemId] ?: 0
            val now = System.currentTimeMillis()
            val time = now + currentMs
            viewPortMs[itemId] = time - (viewPortEnterTimesMs[itemId] ?: 0L)
            viewPortEnterTimesMs[itemId] = now
        }
    }

    private fun pauseVpTimer() {
        // A non-empty saveState means a pause is already in effect.
        if (saveState.isNotEmpty()) return

        inViewport.forEach { (id, _) ->
            updateViewportTimeMs(id)
        }

        viewPortEnterTimesMs.clear()

        val vpEntriesSaveMap = inViewport.entries.filter { (_, v) ->v }.map { (k,v) -> k to v }.toMap()

        saveState.putAll(vpEntriesSaveMap)
        inViewport.clear()
    }

    private fun resumeVpTimer() {
        if (saveState.isEmpty()) return

        val now = System.currentTimeMillis()

        inViewport.putAll(saveState)

        val entriesToActivate = inViewport.entries.filter { (_, v) ->v }.map { (k,v) -> k to v }.toMap()

        // Entry times restart at now, so paused time is excluded: paused at 10 s and resumed at 25
        // s, the 15 s gap is not counted.
        entriesToActivate.forEach { (id, _) -> viewPortEnterTimesMs[id] = now }

        saveState.clear()
    }
}
