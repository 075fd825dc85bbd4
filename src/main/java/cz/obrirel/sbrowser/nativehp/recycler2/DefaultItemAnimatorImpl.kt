package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.DRAW_DELAY

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator whose add, change, move and remove durations are all half of [DRAW_DELAY].
 */
class DefaultItemAnimatorImpl : DefaultItemAnimator() {
    /**
     * All four durations share this value, so every kind of item animation runs for the same time.
     */
    private val delay = DRAW_DELAY / 2

    override fun getChangeDuration() = delay

    override fun getMoveDuration() = delay

    override fun getAddDuration() = delay

    override fun getRemoveDuration() = delay

    companion object {
        private const val TAG = "DefaultItemAnimatorImpl"
    }
}
