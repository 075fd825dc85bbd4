/*
 * Tracks the device's network state and fans out connection-type changes to registered listeners.
 * A platform-specific ConnectivityImpl does the actual monitoring and calls back into
 * onConnectionChanged, while onStart and onStop, the RefCountedService hooks, start and stop that
 * monitoring. The listener list is guarded by its own monitor, so adds, removes and notifications
 * from different threads do not interleave.
 */
package cz.obrirel.stats.connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import cz.obrirel.stats.utils.RefCountedService

class Connectivity(context: Context) : RefCountedService() {
  private val connectivityImpl = ConnectivityImpl.obtainImplementation(context, this::onConnectionChanged)
  private val listeners: MutableList<IConnectionChangedListener> = ArrayList()
  private val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


  private fun getCurrentConnectionType() = connectivityImpl.getConnectionType()

  /**
   * Runs on whatever thread the implementation reports from, and calls each listener while holding
   * the list lock.
   */
  internal fun onConnectionChanged(connType: ConnectionType) {
    synchronized(listeners) {
      for(listener in listeners) {
        listener.onConnectionChanged(connType)
      }
    }
  }

  fun addListener(listener: IConnectionChangedListener) {
    synchronized(listeners) {
      listeners.add(listener)
    }
  }

  fun isConnected(): Boolean = connectivityImpl.isConnected()

  override fun onStart() {
    connectivityImpl.start()
  }

  @get:SuppressLint("MissingPermission")
  val connectionInfo: ConnectionInfo get() {
    val curConnectionType = getCurrentConnectionType()
    // networkOperator gives the numeric MCC+MNC of the current network, which can be an empty
    // string when there is no cellular registration.
    val operatorId = telephonyManager.networkOperator
    return ConnectionInfo(curConnectionType, operatorId);
  }

  override fun onStop() {
    connectivityImpl.stop()
  }

  fun removeListener(listener: IConnectionChangedListener) {
    synchronized(listeners) {
      listeners.remove(listener)
    }
  }

  enum class ConnectionType {
    Wifi,
    Cellular,
    None
  }

  interface IConnectionChangedListener {
    fun onConnectionChanged(connectionType: ConnectionType);
  }

}
