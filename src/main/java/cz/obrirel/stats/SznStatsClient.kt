package cz.obrirel.stats

import android.location.Location

/**
 * One analytics back end that SznStats fans events and app lifecycle out to. Lifecycle and
 * location calls do nothing unless a client needs them.
 */
interface SznStatsClient {
    fun logEvent(event: SznBaseEvent, forceSend: Boolean)

    fun logEventStart(event: SznBaseEvent)

    fun logEventEnd(event: SznBaseEvent)

    fun onLocationChanged(location: Location?) {}

    fun onStart() {}

    fun onStop() {}

    fun onResume() {}

    fun onPause() {}
}
