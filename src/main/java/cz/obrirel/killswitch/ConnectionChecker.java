/*
 * Shares one process-wide watcher of connectivity changes among listeners. The first added
 * listener registers a broadcast receiver for connectivity-change intents and the last removed one
 * unregisters it. On each broadcast the receiver recomputes availability and passes it to every
 * listener. The list and the registration are both guarded by the static sInstanceLock.
 */
package cz.obrirel.killswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Iterator;
import java.util.LinkedList;

class ConnectionChecker {
    private static ConnectionChecker sInstance;

    private final Context mContext;

    private final LinkedList<OnConnectionChangedListener> mListeners = new LinkedList<>();

    private final BroadcastReceiver mReceiver = new NetworkBroadcastReceiver();

    private static Object sInstanceLock = new Object();

    public interface OnConnectionChangedListener {
        void onConnectionChanged(boolean isConnected);
    }

    private ConnectionChecker(Context context) {
        this.mContext = context;
    }

    /**
     * The first caller's Context is kept for the instance's lifetime; Context arguments on later
     * calls are ignored.
     */
    public static ConnectionChecker get(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new ConnectionChecker(context);
            }
        }
        return sInstance;
    }

    /**
     * True only when an active network exists and reports both available and connected; any
     * exception while querying is printed and treated as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registration happens only on the empty-to-one transition, so the receiver is registered once
     * however many listeners join; adding the same listener twice stores it twice, and one removal
     * then leaves it in the list.
     */
    public void addListener(OnConnectionChangedListener onConnectionChangedListener) {
        synchronized (sInstanceLock) {
            this.mListeners.add(onConnectionChangedListener);
            if (this.mListeners.size() == 1) {
                this.mContext.registerReceiver(this.mReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        }
    }

    public void removeListener(OnConnectionChangedListener onConnectionChangedListener) {
        synchronized (sInstanceLock) {
            // Unregisters only when the removal succeeded and emptied the list, mirroring
            // addListener; removing a listener that is not present changes nothing.
            if (this.mListeners.remove(onConnectionChangedListener) && this.mListeners.isEmpty()) {
                this.mContext.unregisterReceiver(this.mReceiver);
            }
        }
    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        private NetworkBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Availability is computed once per broadcast, outside the lock, and every listener
            // sees the same value.
            boolean networkAvailable = ConnectionChecker.isNetworkAvailable(ConnectionChecker.this.mContext);
            synchronized (ConnectionChecker.sInstanceLock) {
                // Iterates over a copy because a listener may call removeListener from its
                // callback (Killswitch does), which on the same thread re-enters the lock and
                // would otherwise modify the list mid-iteration.
                Iterator<OnConnectionChangedListener> it = new LinkedList<>(ConnectionChecker.this.mListeners).iterator();
                while (it.hasNext()) {
                    it.next().onConnectionChanged(networkAvailable);
                }
            }
        }
    }
}
