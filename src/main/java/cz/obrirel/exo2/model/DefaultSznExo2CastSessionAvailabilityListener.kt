package cz.obrirel.exo2.model

import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.SznExo2Playback
import unnamed.uy9

internal class DefaultSznExo2CastSessionAvailabilityListener(private val playback: SznExo2Playback): uy9 {
    override fun onCastSessionAvailable() {
        playback.getListenersHolder().getListeners().forEach {
            it.onCastSessionAvailable()
        }
        // Listeners are always notified, but casting toggles only for the playback whose context
        // id is the current one.
        if (playback.getCastContextId() == SznExo2.Cast.getCurrentCastContextId()) {
            playback.toggleCast(true)
        }
    }

    override fun onCastSessionUnavailable() {
        playback.getListenersHolder().getListeners().forEach {
            it.onCastSessionUnavailable()
        }
        if (playback.getCastContextId() == SznExo2.Cast.getCurrentCastContextId()) {
            playback.toggleCast(false)
        }
    }
}
