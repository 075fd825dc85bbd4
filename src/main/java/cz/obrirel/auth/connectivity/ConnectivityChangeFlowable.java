/*
 * Turns the platform's connectivity broadcasts into a stream of ConnectivityInfo items. subscribe
 * stores the emitter and ConnectivityManager, registers this receiver for CONNECTIVITY_ACTION,
 * hooks cancellation to disconnect and then emits the current state. onReceive reads those same
 * fields and emits each new state along with the type of the last network seen connected.
 * disconnect unregisters the receiver and nulls the fields, so broadcasts that arrive after it are
 * dropped.
 */
package cz.obrirel.auth.connectivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class ConnectivityChangeFlowable extends BroadcastReceiver implements FlowableOnSubscribe<ConnectivityInfo> {

    private Context mContext;
    private FlowableEmitter<ConnectivityInfo> mEmitter;
    private ConnectivityManager mConnectivityManager;
    /**
     * Written only when a network is reported connected, so it keeps the previous connected type
     * across disconnects: after Wi-Fi drops, the next item is (false, -1, Wi-Fi type) and the
     * field stays unchanged.
     */
    private int mLastActiveType;

    /**
     * The receiver is registered on this context until disconnect, so an Activity here would be
     * held for the whole subscription.
     */
    public ConnectivityChangeFlowable(Context context) {
        if (context instanceof Activity) {
            throw new RuntimeException("Please, don't use activity as Context. Use application context instead, it reduces leak possibility ;)");
        }
        mContext = context;
    }

    public static void disconnectFlowable(ConnectivityChangeFlowable connectivityChangeFlowable) {
        connectivityChangeFlowable.disconnect();
    }

    private void disconnect() {
        Log.i(getClass().getSimpleName(), "Disconnecting...");
        mContext.unregisterReceiver(this);
        mConnectivityManager = null;
        mEmitter = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copies the fields into locals so that a disconnect that nulls them after the check
        // cannot cause a NullPointerException below.
        FlowableEmitter<ConnectivityInfo> emitter = mEmitter;
        ConnectivityManager connectivityManager = mConnectivityManager;

        if (emitter == null
            || connectivityManager == null
            || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        // Downstream has cancelled, so nothing should be emitted.
        if (emitter.isCancelled()) {
            return;
        }

        // Read before the update at the end, so the item carries the previous connected type, not
        // the new one.
        int lastActiveType = mLastActiveType;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Log.i(getClass().getSimpleName(), "New info received " + networkInfo);
        if (networkInfo != null) {
            emitter.onNext(new ConnectivityInfo(
                networkInfo.isConnected(),
                networkInfo.getType(),
                lastActiveType
            ));
        } else {
            // No active network is reported as not connected with type -1.
            emitter.onNext(new ConnectivityInfo(false, -1, lastActiveType));
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            mLastActiveType = networkInfo.getType();
        }
    }

    @Override
    public void subscribe(final FlowableEmitter<ConnectivityInfo> emitter) throws Exception {
        Log.i(getClass().getSimpleName(), "Subscribing...");
        mEmitter = emitter;
        mConnectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read before registering, so the first item describes the state at subscribe time.
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        // Register for get notified about any connectivity changes, before a subscriber taking the
        // first item below can cancel
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // This is the only path that unregisters the receiver; it runs when the downstream
        // subscription is cancelled.
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                disconnectFlowable(ConnectivityChangeFlowable.this);
            }
        });

        // Emit current connectivity info
        if (networkInfo != null) {
            mEmitter.onNext(new ConnectivityInfo(
                networkInfo.isConnected(),
                networkInfo.getType(),
                -1
            ));

            if (networkInfo.isConnected()) {
                mLastActiveType = networkInfo.getType();
            }
        } else {
            // The first item always has -1 as the last active type, because no earlier state
            // exists.
            mEmitter.onNext(new ConnectivityInfo(false, -1, -1));
        }
    }

}
