/*
 * Reports network state as a stream of changes, the current connection type, and connectivity.
 */
package cz.obrirel.auth.connectivity;

import io.reactivex.Flowable;

public interface IConnectivityService {

    Flowable<ConnectivityInfo> getConnectivityChangeFlowable();

    ConnectionType getCurrentConnectionType();

    boolean isConnected();
}
