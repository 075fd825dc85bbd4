/*
 * Forwards each upstream value, cast to ConnectivityInfo, to a wrapped Boolean collector as its
 * isConnected flag.
 */
package cz.obrirel.emailclient.write.viewmodel

import cz.obrirel.emailclient.connectivity.ConnectivityInfo
import kotlinx.coroutines.flow.FlowCollector

class ConnectivityMapCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as ConnectivityInfo).isConnected)
    }
}
