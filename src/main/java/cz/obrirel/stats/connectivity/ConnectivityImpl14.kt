/*
 * Detects connectivity through the active NetworkInfo and the CONNECTIVITY_ACTION broadcast. Each
 * query and each broadcast reads the active network again instead of using intent extras, then
 * collapses its type into Wifi, Cellular or None. start and stop register and unregister a single
 * receiver instance, and every broadcast is forwarded to the callback given at construction.
 */
package cz.obrirel.stats.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat

internal class ConnectivityImpl14(context: Context, connectionChangeCallback: (connectionType: Connectivity.ConnectionType) -> Unit) : ConnectivityImpl(context, connectionChangeCallback) {
  private val connectivityReceiver = ConnectivityReceiver()

  /**
   * The result is None unless a network is present and connected. For example, a connected
   * TYPE_ETHERNET network maps to Wifi, while a connected type not listed here also maps to
   * Cellular.
   */
  private fun resolveConnectionType(connectionInfo: NetworkInfo?): Connectivity.ConnectionType {
    return if(connectionInfo != null && connectionInfo.isConnected) {
      when(connectionInfo.type) {
        ConnectivityManager.TYPE_MOBILE,
        ConnectivityManager.TYPE_WIMAX,
        ConnectivityManager.TYPE_DUMMY,
        ConnectivityManager.TYPE_MOBILE_DUN,
        ConnectivityManager.TYPE_MOBILE_HIPRI,
        ConnectivityManager.TYPE_MOBILE_MMS,
        ConnectivityManager.TYPE_MOBILE_SUPL -> Connectivity.ConnectionType.Cellular
        ConnectivityManager.TYPE_WIFI,
        ConnectivityManager.TYPE_ETHERNET,
        ConnectivityManager.TYPE_BLUETOOTH -> Connectivity.ConnectionType.Wifi
        else -> Connectivity.ConnectionType.Cellular
      }
    }
    else {
      Connectivity.ConnectionType.None
    }
  }

  override fun getConnectionType(): Connectivity.ConnectionType {
    val connInfo = connectivityManager.activeNetworkInfo
    return resolveConnectionType(connInfo)
  }

  /**
   * Derived from the type lookup, so a connected network always counts as connected, whichever
   * bucket it falls into.
   */
  override fun isConnected() =
      getConnectionType() != Connectivity.ConnectionType.None

  override fun start() {
    // RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast to the receiver on
    // newer Android versions.
    ContextCompat.registerReceiver(
        context,
        connectivityReceiver,
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
        ContextCompat.RECEIVER_NOT_EXPORTED)
  }

  override fun stop() {
    // unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
    // example on stop without a prior start, so that case is only printed.
    try {
      context.unregisterReceiver(connectivityReceiver)
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
    }
  }

  inner class ConnectivityReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
        connectionChangeCallback(getConnectionType())
      }
    }
  }

}
