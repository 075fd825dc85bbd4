/*
 * Exposes a ConnectivityInfo flow as a Boolean flow; each collect call collects the source anew
 * through a ConnectivityMapCollector.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.connectivity.ConnectivityInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectivityMapFlow(val source: Flow<ConnectivityInfo>): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ConnectivityMapCollector(collector))
    }
}
