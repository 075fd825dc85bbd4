/*
 * Defines the contract for observing connectivity changes and for reading the current connection
 * state on demand.
 */
package cz.obrirel.emailclient.connectivity

import kotlinx.coroutines.flow.Flow

interface IConnectivityService {

    val connectivityChangeFlow: Flow<ConnectivityInfo>

    val currentConnectionType: ConnectionType

    val isConnected: Boolean

}
