/*
 * Answers one-off connectivity queries from ConnectivityManager and exposes a shared change
 * stream. The stream is built once in the constructor. publish().refCount() makes every subscriber
 * share one ConnectivityChangeFlowable: the receiver is registered on the first subscription and
 * unregistered when the last one cancels. getCurrentConnectionType and isConnected query the
 * system again on each call.
 */
package cz.obrirel.auth.connectivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * Class, which will help you manage connectivity, either get connection type,
 * check if you are connected or subscribe to connection changes in RxJava way.
 */
public class ConnectivityService implements IConnectivityService {

    private Context mContext;
    private Flowable<ConnectivityInfo> mConnectivityChangeFlowable;

    public ConnectivityService(Context context) {
        mContext = context;
        mConnectivityChangeFlowable = createConnectivityChangeFlowable();
    }

    /**
     * The same ConnectivityChangeFlowable instance is reused when subscribers come back after a
     * full cancel, because subscribe sets the fields again. LATEST keeps only the newest item for
     * a slow subscriber.
     */
    private Flowable<ConnectivityInfo> createConnectivityChangeFlowable() {
        return Flowable
            .create(new ConnectivityChangeFlowable(mContext), BackpressureStrategy.LATEST)
            // As it's HotFlowable
            .publish()
            // Will be disconnected only if everybody(once) unsubscribe
            .refCount();
    }

    @Override
    public Flowable<ConnectivityInfo> getConnectivityChangeFlowable() {
        return mConnectivityChangeFlowable;
    }

    @SuppressLint("MissingPermission")
    @Override
    public ConnectionType getCurrentConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return resolveConnectionType(networkInfo);
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns None for null. Ethernet, Wi-Fi and Bluetooth map to Wifi, and every other type,
     * mobile included, maps to Cellular. It does not check isConnected, so an active network that
     * is still connecting is reported by its type.
     */
    private static ConnectionType resolveConnectionType(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return ConnectionType.None;
        }

        int type = networkInfo.getType();
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.Wifi;

            default:
                return ConnectionType.Cellular;
        }
    }
}
