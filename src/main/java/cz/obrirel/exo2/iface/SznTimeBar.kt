/*
 * Restates every media3 TimeBar method as abstract and adds one buffering setter. Implementers
 * therefore need a body for each TimeBar method plus setBuffering.
 */
package cz.obrirel.exo2.iface

import androidx.media3.ui.TimeBar

interface SznTimeBar : TimeBar {

    override fun addListener(listener: TimeBar.OnScrubListener)

    override fun removeListener(listener: TimeBar.OnScrubListener)

    override fun setDuration(durationMs: Long)

    override fun setPosition(positionMs: Long)

    override fun setBufferedPosition(bufferedPositionMs: Long)

    public override fun setAdGroupTimesMs(
        adGroupTimesMs: LongArray?,
        playedAdGroups: BooleanArray?,
        adGroupCount: Int
    )

    override fun setKeyTimeIncrement(timeIncrementMs: Long)

    override fun setKeyCountIncrement(countIncrement: Int)

    override fun setEnabled(enabled: Boolean)

    override fun getPreferredUpdateDelay(): Long

    /**
     * This is the only member that TimeBar itself does not declare.
     */
    fun setBuffering(buffering: Boolean)

}
