/*
 * Tracks the device's network state, passes changes to registered listeners, and builds snapshots
 * of nearby Wi-Fi access points and the serving GSM cell. Unless told otherwise, a constructor
 * subscribes an internal PhoneStateListener for signal strength, which keeps mPhoneSignalStrength
 * current. Registering a change listener widens that subscription to cell-location events, so
 * changes of network type can be pushed out. onStart registers a broadcast receiver for
 * connectivity changes, and the receiver sorts each broadcast into a new-connection, no-connection
 * or replaced-connection path. onPause and onResume turn the phone-state subscription off and back
 * on. Static helpers name and classify telephony network types and map a NetworkInfo to wifi,
 * cellular or none.
 */
package cz.obrirel.stats.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Connectivity {

	public static String LOGTAG = "WebConnectivity";

	/**
	 * Null before onStart and after onStop. onStart unregisters any existing receiver first, so
	 * repeated calls never leave two receivers registered.
	 */
	private ConnectivityReceiver mConnectivityReceiver;
	/**
	 * Changed only by the receiver paths and by registerNetworkChangeListener, so it reads none
	 * until one of them runs.
	 */
	private ConnectionType mCurrentConnectionType = ConnectionType.none;
	private ConnectivityManager mConnectivityManager;

	/**
	 * Shared instance, created lazily by getInstance and dropped by clearInstance.
	 */
	private static Connectivity sMyselfInstance;

	private WifiManager mWifiManager;
	private TelephonyManager mTelephonyManager;
	/**
	 * Absolute dBm value written by the phone-state listener. It is zero until the first
	 * signal-strength callback arrives.
	 */
	private int mPhoneSignalStrength;
	/**
	 * Null when the two-argument constructor was told not to listen to phone state. Every method
	 * that touches the subscription checks for this.
	 */
	private InternalPhoneStateListener mInternalPhoneStateListener;
	/**
	 * Bit mask of the PhoneStateListener events currently requested. It starts with signal
	 * strength and gains cell location once a change listener registers.
	 */
	private int mActivePhoneStateListeners;
	private boolean mListenPhoneState = true;

	/**
	 * Last network type seen. Cell-location events are compared against it, so listeners hear only
	 * real changes.
	 */
	private int mNetworkType;
	private LinkedList<OnNetworkChangedListener> mOnNetworkTypeChangedListeners = new LinkedList<OnNetworkChangedListener>();

	/**
	 * Coarse network classes returned by the NetworkTypeChecker implementations.
	 */
	public static final int NETWORK_OTHER = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_WIFI = 4;

	/**
	 * Values of the CONNECTION_TYPE entry that tell a cell record apart from a Wi-Fi record.
	 */
	private static final String TYPE_BTS = "bts";
	private static final String TYPE_WIFI = "wifi";
	/**
	 * Keys of the maps built by getWifiObjects and getGSMConnection.
	 */
	public static String WIFI_BSSID = "bssid";
	public static String WIFI_SSID = "ssid";
	public static String WIFI_SECURITY = "security";
	public static String GSM_CELL_ID = "cid";
	public static String GSM_LOCATION_AREA_CODE = "lac";
	public static String PHONE_OPERATOR_ID = "op";
	public static String CONNECTION_SIGNAL_STRENGTH = "strength";
	public static String CONNECTION_TYPE = "type";
	/**
	 * Each connectivity broadcast sets this to the inverse of its no-connectivity flag. It stays
	 * true until the first broadcast arrives.
	 */
	public static boolean IS_CONNECTED = true;

	/**
	 * The wifi value also covers Bluetooth and Ethernet links, as decided in
	 * resolveConnectionType.
	 */
	public static enum ConnectionType {
		wifi,
		cellular,
		none
	}

	public static interface OnNetworkChangedListener {

		public void onNetworkTypeChanged(int networkType);
		public void onDataConnectionChange(ConnectionType connectionType);
		public void onPhoneCellLocationChanged(int networkType, int signalStrenght);
	}

	public Connectivity(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mActivePhoneStateListeners = PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
		mInternalPhoneStateListener = new InternalPhoneStateListener();
		mTelephonyManager.listen(mInternalPhoneStateListener, mActivePhoneStateListeners);
		// The initial network type, against which the first cell-location change is compared.
		mNetworkType = mTelephonyManager.getNetworkType();
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 *
	 * @param context
	 * @param listenPhoneState As listening to phone state is not needed in many cases this is just as precaution to
	 * any holdback.
	 */
	public Connectivity(Context context, boolean listenPhoneState) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		mNetworkType = mTelephonyManager.getNetworkType();
		// With false, no phone-state listener exists: signal strength stays zero and no
		// cell-location events arrive. Listeners still get network type through connection
		// changes.
		mListenPhoneState = listenPhoneState;
		if (mListenPhoneState) {
			mActivePhoneStateListeners = PhoneStateListener.LISTEN_SIGNAL_STRENGTH;
			mInternalPhoneStateListener = new InternalPhoneStateListener();
			mTelephonyManager.listen(mInternalPhoneStateListener, mActivePhoneStateListeners);
		}
	}

	/**
	 * Only the context passed on the first call is used. Later contexts are ignored until
	 * clearInstance drops the instance.
	 */
	public static Connectivity getInstance(Context context) {
		if (sMyselfInstance == null) {
			sMyselfInstance = new Connectivity(context);
		}
		return sMyselfInstance;
	}

	public static void clearInstance() {
		if (sMyselfInstance != null) {
			// Unsubscribes phone-state events before dropping the instance. The broadcast receiver
			// is not touched here, so onStop is still needed for it.
			sMyselfInstance.clear();
			sMyselfInstance = null;
		}
	}

	private void clear() {
		if (mInternalPhoneStateListener != null) {
			mTelephonyManager.listen(mInternalPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	public TelephonyManager getTelephonyManager() {
		return mTelephonyManager;
	}

	public synchronized int getPhoneSignalStrength() {
		return mPhoneSignalStrength;
	}

	/**
	 * Get array of connection data of avaliable connections.
	 *
	 * @return array of connection data of avaliable connections.
	 */
	public synchronized Object[] getConnectivityItems() {
		// Returns null, not an empty array, when Wi-Fi is off and there is no GSM cell. With Wi-Fi
		// off, only the cell record can be returned.
		Object[] array = null;
		if (mWifiManager.isWifiEnabled()) {
			Object[] wifiList = getWifiObjects();
			Object data = getGSMConnection();

			if (data != null) {
				// Example: three scan results plus a cell record give a four-slot array with the
				// cell at index 3, and the copy below fills slots 0 to 2.
				array = new Object[wifiList.length + 1];
				array[wifiList.length] = data;
			} else {
				array = new Object[wifiList.length];
			}

			System.arraycopy(wifiList, 0, array, 0 , wifiList.length);
		} else {
			Object data = getGSMConnection();
			if (data != null) {
				array = new Object[1];
				array[0] =  data;

			}
		}
		return array;
	}

	/**
	 * Get array of connection data of near WIFI stations.
	 * @return array of connection data of near WIFI stations.
	 */
	public synchronized Object[] getWifiObjects() {
		// Uses the results of the latest scan the system holds; no new scan is started here.
		List<ScanResult> list = mWifiManager.getScanResults();
		if (list != null && list.size() > 0) {
			Object[] array = new Object[list.size()];
			int index = 0;
			for (ScanResult result : list) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(CONNECTION_TYPE, TYPE_WIFI);
				params.put(WIFI_BSSID, result.BSSID);
				params.put(WIFI_SSID, result.SSID);
				params.put(WIFI_SECURITY, result.capabilities);
				// Scan levels are negative dBm, so the absolute value is stored. For example, -67
				// becomes 67, which matches the positive figure used for cells.
				params.put(CONNECTION_SIGNAL_STRENGTH, Math.abs(result.level));
				array[index++] = params;
			}
			return array;
		} else {
			// Returns an empty array rather than null, so callers can read its length directly.
			return new Object[0];
		}
	}

	public synchronized Object getGSMConnection() {
		int type_phone = mTelephonyManager.getPhoneType();
		// Only GSM phones produce a record; every other phone type returns null.
		if (type_phone == TelephonyManager.PHONE_TYPE_GSM) {
			GsmCellLocation loc = (GsmCellLocation)mTelephonyManager.getCellLocation();
			if (loc != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				// The numeric operator code (MCC followed by MNC) is parsed as one integer. An
				// empty string maps to -1.
				int operator = (mTelephonyManager.getNetworkOperator().equals("")) ? (-1) : Integer.valueOf(mTelephonyManager.getNetworkOperator());
				params.put(CONNECTION_TYPE, TYPE_BTS);
				params.put(PHONE_OPERATOR_ID, operator);
				params.put(GSM_CELL_ID, loc.getCid());
				params.put(GSM_LOCATION_AREA_CODE, loc.getLac());
				// Last value from the phone-state listener. It is zero if no callback has arrived
				// or phone state is not listened to.
				params.put(CONNECTION_SIGNAL_STRENGTH, mPhoneSignalStrength);
				return params;
			}
		}
		return null;
	}

	private class InternalPhoneStateListener extends PhoneStateListener {

		@Override
		public void onDataConnectionStateChanged(int state) {
		}

		/**
		 * Example: asu 20 gives 2*20-113 = -73, which is stored as 73; asu 0 gives 113.
		 */
		@Override
		public void onSignalStrengthChanged(int asu) {
			// Converts ASU to absolute dBm value
			mPhoneSignalStrength =  Math.abs(2*asu-113);
		}

		/**
		 * Cell-location events arrive only after a change listener has registered. They act as a
		 * trigger to re-read the network type, and listeners are told only when it differs from
		 * the stored one.
		 */
		@Override
		public void onCellLocationChanged(CellLocation location) {
			int newNetworkType = mTelephonyManager.getNetworkType();
			if (newNetworkType != mNetworkType) {
				mNetworkType = newNetworkType;
				onNetworkTypeChanged(mNetworkType);
				onPhoneCellLocationChanged(mNetworkType, mPhoneSignalStrength);
			}
		}
	};

	/**
	 * Reads the live value rather than the cached mNetworkType.
	 */
	public synchronized int getNetworkType() {
		return mTelephonyManager.getNetworkType();
	}

	public synchronized String getOperatorId() {
		return mTelephonyManager.getNetworkOperator();
	}

	/**
	 * Return operator name
	 * @return String - operator name
	 */
	public synchronized String getOperatorName() {
		return mTelephonyManager.getNetworkOperatorName();
	}

	/**
	 * Set network listener by which You will be notified when some of
	 * network change occurs (e.g. 3G->WiFi)
	 *
	 * @param listener Listener which is notified with network changes.
	 * @deprecated Use {@link #registerNetworkChangeListener} instead.
	 */
	@Deprecated
	public void setOnNetworkChangeListener(OnNetworkChangedListener listener) {
		// Adds the listener rather than replacing one, so listeners registered earlier keep
		// receiving events.
		registerNetworkChangeListener(listener);
	}

	public void onStart(Context context) {
		if (mConnectivityReceiver != null) {
			context.unregisterReceiver(mConnectivityReceiver);
		}

		mConnectivityReceiver = new ConnectivityReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(mConnectivityReceiver, filter);
	}

	public void onStop(Context context) {
		if (mConnectivityReceiver != null) {
			context.unregisterReceiver(mConnectivityReceiver);
			mConnectivityReceiver = null;
		}
	}

	/**
	 * Stops all phone-state events, so signal strength and network type freeze until onResume
	 * restores the stored mask.
	 */
	public void onPause() {
		if (mInternalPhoneStateListener != null) {
			mTelephonyManager.listen(mInternalPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public void onResume() {
		if (mInternalPhoneStateListener != null) {
			mTelephonyManager.listen(mInternalPhoneStateListener, mActivePhoneStateListeners);
		}
	}

	/**
	 * Callback method. Gets called when no connection is found.
	 */
	private void onNoConnection() {
		mCurrentConnectionType = ConnectionType.none;
		onDataConnectionChange(ConnectionType.none);
	}

	/**
	 * Callback method. Gets called when new connection is detected after some time of no network.
	 */
	private void onNewConnection(NetworkInfo networkInfo) {
		// A null NetworkInfo resolves to none, and in that case no listener is notified.
		mCurrentConnectionType = Connectivity.resolveConnectionType(networkInfo);

		if (networkInfo != null) {
			onDataConnectionChange(mCurrentConnectionType);
			// The telephony network type is sent with every new connection, even one over Wi-Fi.
			onNetworkTypeChanged(mTelephonyManager.getNetworkType());
		}
	}

	/**
	 * Callback method. Gets called when new connection replaces old one.
	 */
	private void onConnectionReplaced(NetworkInfo networkInfo) {
		//Ignore it.
	}

	/**
	 * Return true if there is an active connection.
	 */
	public boolean isConnected() {
		// Asks the system directly instead of using the cached type. A connection that is still
		// connecting counts as connected.
		NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Get current connection type (wifi, cellular or none).
	 *
	 * @return return ConnectionType enum (wifi, cellular, none).
	 */
	public ConnectionType getCurrentConnectionType() {
		// Cached value, only as fresh as the last broadcast or listener registration.
		return mCurrentConnectionType;
	}

	/**
	 * Register listener which is notified with network changes.
	 *
	 * @param listener Listener which is notified with network changes.
	 */
	public synchronized void registerNetworkChangeListener(OnNetworkChangedListener listener) {
		// A null listener is ignored. Registering the same listener twice adds it twice, so it
		// then gets each event twice.
		if (listener != null) {
			mOnNetworkTypeChangedListeners.add(listener);
			if (mInternalPhoneStateListener != null) {
				// Cell-location events are requested from the first registration on and stay
				// requested after listeners unregister.
				mActivePhoneStateListeners |= PhoneStateListener.LISTEN_CELL_LOCATION;
				mTelephonyManager.listen(mInternalPhoneStateListener, mActivePhoneStateListeners);
				// Only the new listener gets this initial network type. The onNewConnection call
				// below then notifies every registered listener.
				listener.onNetworkTypeChanged(mTelephonyManager.getNetworkType());
			}
			// And now send initial data connection type
			onNewConnection(mConnectivityManager.getActiveNetworkInfo());
		}
	}

	public synchronized void unregisterNetworkChangeListener(OnNetworkChangedListener listener) {
		if (listener != null) {
			// Removes one occurrence, so a listener registered twice needs two calls.
			mOnNetworkTypeChangedListeners.remove(listener);
		}
	}

	/**
	 * Delivery runs in registration order while this object's lock is held.
	 */
	public final synchronized void onNetworkTypeChanged(int networkType) {
		Iterator<OnNetworkChangedListener> iterator = mOnNetworkTypeChangedListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onNetworkTypeChanged(networkType);
		}
	}

	public final synchronized void onPhoneCellLocationChanged(int networkType, int signalStrenght) {
		Iterator<OnNetworkChangedListener> iterator = mOnNetworkTypeChangedListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onPhoneCellLocationChanged(networkType, signalStrenght);
		}
	}

	public final synchronized void onDataConnectionChange(ConnectionType connectionType) {
		Iterator<OnNetworkChangedListener> iterator = mOnNetworkTypeChangedListeners.iterator();
		while (iterator.hasNext()) {
			iterator.next().onDataConnectionChange(connectionType);
		}
	}

	/**
	 * Runs on the main thread of the context it was registered with.
	 */
	private class ConnectivityReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();

	 		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Connectivity.IS_CONNECTED = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				// A connected or connecting network counts as new. Otherwise the system is asked
				// whether another network is still active, to tell a drop from a hand-over.
				// Example: Wi-Fi lost while cellular stays up takes the replaced path and changes
				// nothing.
				if (networkInfo.isConnectedOrConnecting()) {
					//New Connection. Notify observers.
					onNewConnection(networkInfo);
				} else if (!isConnected()) {
					//Disconnection. Notify observers what happened.
					onNoConnection();
				} else {
					onConnectionReplaced(networkInfo);
				}
	        }
	    }
	}

    /**
     * Any code not listed here returns UNKNOWN.
     */
    public static String networkTypeToString(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }

    public static abstract class NetworkTypeChecker {

        public static NetworkTypeChecker getInstance() {
            // Picks the mapping by platform level, read from the string SDK field. Levels below 7,
            // such as 4, get NetworkTypeChecker4.
            if (Integer.parseInt(Build.VERSION.SDK) < 7) {
                return new NetworkTypeChecker4();
            }
            return new NetworkTypeChecker7();
        }

        abstract public int checkNetworkType(int networkType);
    }

    /**
     * In this table, HSDPA, HSUPA and HSPA fall to NETWORK_OTHER.
     */
    public static class NetworkTypeChecker4 extends NetworkTypeChecker {
        @Override
        public int checkNetworkType(int networkType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return Connectivity.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return Connectivity.NETWORK_3G;
                default:
                    return Connectivity.NETWORK_OTHER;

            }
        }
    }

    /**
     * Adds HSDPA, HSUPA and HSPA to the 3G class. HSPAP, LTE and every other unlisted type still
     * return NETWORK_OTHER.
     */
    public static class NetworkTypeChecker7 extends NetworkTypeChecker {
        @Override
        public int checkNetworkType(int networkType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return  Connectivity.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return  Connectivity.NETWORK_3G;
                default:
                    return  Connectivity.NETWORK_OTHER;
            }
        }
    }

    /**
     * Static variant that reads the active network on each call instead of any cached instance
     * value.
     */
    public static ConnectionType getCurrentConnectionType(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return resolveConnectionType(connectivityManager.getActiveNetworkInfo());
	}

    /**
     * Bluetooth and Ethernet are grouped with Wi-Fi; every other type counts as cellular.
     */
    public static ConnectionType resolveConnectionType(final NetworkInfo networkInfo) {
		if (networkInfo == null) {
			return ConnectionType.none;
		}
		final int connectionType = networkInfo.getType();
		switch (connectionType) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_BLUETOOTH:
			case ConnectivityManager.TYPE_ETHERNET:
				return ConnectionType.wifi;

			default:
				return ConnectionType.cellular;
		}
	}


}
