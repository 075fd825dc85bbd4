/*
 * Base for the platform monitors that Connectivity uses, exposing start and stop plus queries for
 * the current connection type and whether a connection exists.
 */
package cz.obrirel.stats.connectivity

import android.content.Context
import android.net.ConnectivityManager

internal abstract class ConnectivityImpl(val context: Context, val connectionChangeCallback: (connectionType: Connectivity.ConnectionType) -> Unit) {
  companion object{
    /**
     * The factory always returns the broadcast-based ConnectivityImpl14 and ignores the API level.
     */
    fun obtainImplementation(context: Context, connectionChangeCallback: (connectionType: Connectivity.ConnectionType) -> Unit): ConnectivityImpl
      = ConnectivityImpl14(context, connectionChangeCallback)
  }

  val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  abstract fun start()
  abstract fun stop()
  abstract fun getConnectionType(): Connectivity.ConnectionType
  abstract fun isConnected(): Boolean
}
