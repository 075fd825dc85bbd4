/*
 * Implements SznStatsClient by forwarding every call to one WAStatsClientImpl that is built when
 * the wrapper is constructed. Pause and resume map to the impl's stop and start. The companion's
 * factory builds a Connectivity monitor and a WARequestDispatcher, and hands them to the impl
 * together with the config and request builder. The caller's coroutine scope reaches only the
 * dispatcher.
 */
package cz.obrirel.stats.wastatsclient

import android.content.Context
import android.location.Location

import cz.obrirel.stats.SznBaseEvent
import cz.obrirel.stats.SznStatsClient
import cz.obrirel.stats.connectivity.Connectivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Thin wrapper on [WAStatsClientImpl], doing nothing much else besides passing information to it.
 */
class WAStatsClient(
    context: Context,
    config: WAConfig,
    requestBuilder: WARequestBuilder = DefaultWARequestBuilder(),
    scope: CoroutineScope = MainScope()
) : SznStatsClient {

    /**
     * Each wrapper instance builds its own impl, so it also gets its own connectivity monitor and
     * dispatcher.
     */
    private val clientImpl = createImpl(context, config, requestBuilder, scope)

    override fun logEvent(event: SznBaseEvent, forceSend: Boolean) =
        clientImpl.logEvent(event, forceSend)

    override fun logEventEnd(event: SznBaseEvent) =
        clientImpl.logEventEnd(event)

    override fun logEventStart(event: SznBaseEvent) =
        clientImpl.logEventStart(event)

    override fun onLocationChanged(location: Location?) =
        clientImpl.onLocationChanged(location)

    /**
     * The impl ends its session only after a delay, so a quick pause followed by a resume can keep
     * the same session.
     */
    override fun onPause() =
        clientImpl.stop()

    override fun onResume() =
        clientImpl.start()

    companion object {
        private fun createImpl(context: Context,
                               config: WAConfig,
                               requestBuilder: WARequestBuilder,
                               scope: CoroutineScope
        ): WAStatsClientImpl {
            // The application context is used for both helpers, so they do not keep a reference to
            // a short-lived context that was passed in.
            val connectivity = Connectivity(context = context.applicationContext)
            // This is the only place the scope is used; the impl launches its delayed stop job on
            // its own dispatcher instead.
            val requestDispatcher = WARequestDispatcher(context = context.applicationContext,
                                                        config = config,
                                                        scope = scope)
            // The raw context is passed here, but the impl converts it to the application context
            // itself.
            return WAStatsClientImpl(context = context,
                                     config = config,
                                     connectivity = connectivity,
                                     requestDispatcher = requestDispatcher,
                                     requestBuilder = requestBuilder)
        }

    }

}
