/*
 * Passes cast session availability changes to every registered player listener, and switches this
 * playback to or from casting only when its cast context id equals the globally current one; other
 * playbacks only notify their listeners.
 */
package cz.obrirel.exo2.model

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import androidx.media3.cast.SessionAvailabilityListener

internal class DefaultSznExo2CastSessionAvailabilityListener(private val playback: SznExo2Playback): SessionAvailabilityListener {
    override fun onCastSessionAvailable() {
        playback.getListenersHolder().forEach {
            it.onCastSessionAvailable()
        }
        if (playback.getCastContextId() == SznExo2.Cast.currentCastContextId) {
            playback.toggleCast(true)
        }
    }

    override fun onCastSessionUnavailable() {
        playback.getListenersHolder().forEach {
            it.onCastSessionUnavailable()
        }
        if (playback.getCastContextId() == SznExo2.Cast.currentCastContextId) {
            playback.toggleCast(false)
        }
    }
}
