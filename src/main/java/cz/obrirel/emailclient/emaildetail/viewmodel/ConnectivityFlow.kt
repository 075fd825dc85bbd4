package cz.obrirel.emailclient.emaildetail.viewmodel

import kotlinx.coroutines.flow.Flow

import cz.obrirel.emailclient.connectivity.ConnectivityInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Streams connectivity status ([ConnectivityInfo.isConnected]) from a [ConnectivityInfo] source.
 *
 * Used to expose an "is connected to internet" flag in a reactive way.
 *
 * @param source source flow that emits connectivity updates
 */
class ConnectivityFlow(
        private val source: Flow<ConnectivityInfo>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits on every source update, even when isConnected is unchanged. Nothing is
        // deduplicated here, so collectors may receive repeated values.
        source.collect { value: ConnectivityInfo ->
            collector.emit(value.isConnected)
        }
    }
}
