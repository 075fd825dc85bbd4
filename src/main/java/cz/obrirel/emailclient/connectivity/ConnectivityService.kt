/*
 * Tracks the device's default network and publishes its state as a flow of ConnectivityInfo,
 * alongside synchronous getters that query ConnectivityManager directly. In init, a callbackFlow
 * registers a default-network callback. Each callback, and one initial check, is turned by
 * updateConnectionType into a None, Metered or Unmetered value, which is sent only when it differs
 * from the last one. The flow is shared eagerly in appCoroutineScope with a replay of one and then
 * deduplicated. activeType and previousActiveType are state shared across callbacks that
 * updateConnectionType mutates; the getters never read them.
 */
package cz.obrirel.emailclient.connectivity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.kommons.kexts.logE
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.SharingStarted

class ConnectivityService(
    context: Context,
    private val appCoroutineScope: CoroutineScope
) : IConnectivityService {

    private val connectivityManager: ConnectivityManager

    /**
     * A new collector first gets the latest type already sent, if any, and after that only
     * changes.
     */
    override val connectivityChangeFlow: Flow<ConnectivityInfo>
    /**
     * Read live on every access. Meteredness is checked only once a connection exists, so a
     * metered but unconnected network reports None.
     */
    override val currentConnectionType: ConnectionType
        get() {
            if (!isConnected) {
                return ConnectionType.None
            }

            if (connectivityManager.isActiveNetworkMetered) {
                return ConnectionType.Metered
            }

            return ConnectionType.Unmetered
        }

    override val isConnected: Boolean
        get() = isConnectedCompat()

    /**
     * Null until the first update, so the first call to updateConnectionType always sends a value.
     */
    private var activeType: ConnectionType? = null
    /**
     * Holds the last type other than None, so an emission on disconnect can still report what was
     * lost.
     */
    private var previousActiveType = ConnectionType.None

    init {
        // The constructor throws if it is given an Activity. The context is used here only to look
        // up ConnectivityManager and is never stored.
        if (context is Activity) {
            throw RuntimeException("Please, don't use activity as Context. Use application context instead, it reduces leak possibility)")
        }

        // The !! throws if the system service cannot be obtained.
        connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
        connectivityChangeFlow = createConnectivityChangeFlow().distinctUntilChanged()
            .onEach { Objects.toString(it) }
    }

    private fun createConnectivityChangeFlow(): SharedFlow<ConnectivityInfo> {
        return createConnectivityFlow29()
    }

    private fun createConnectivityFlow29(): SharedFlow<ConnectivityInfo> {
        return callbackFlow<ConnectivityInfo> {
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    updateConnectionType(true, connectivityManager.isActiveNetworkMetered)
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    updateConnectionType(true, connectivityManager.isActiveNetworkMetered)
                }

                override fun onLost(network: Network) {
                    updateConnectionType(false, false)
                }
            }

            // Sends the state before any callback fires. An active network counts as connected
            // only if it has internet capability or is a VPN.
            updateConnectionType(
                connectivityManager.activeNetwork?.let(::isConnected) ?: false,
                connectivityManager.isActiveNetworkMetered
            )

            var registered = false
            // Registers only if the producer is still active. The flag stops awaitClose from
            // unregistering a callback that was never registered.
            if (isActive) {
                registered = true
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            }

            // Suspends until the shared flow's collection ends, which with Eagerly happens when
            // appCoroutineScope is cancelled. Unregister failures are logged and not rethrown.
            awaitClose {
                try {
                    if (registered) {
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                    }
                } catch (e: Exception) {
                    logE(e.toString())
                    ErrorLogger.logException(e)
                }
            }
        }
            //FIXME: proc je to sdilene???
            .shareIn(
                appCoroutineScope,
                SharingStarted.Eagerly,
                1
            )
    }

    /**
     * Just for compatibility reasons.
     *
     */
    private fun createConnectivityFlowDeprecated(): SharedFlow<ConnectivityInfo> {
        return callbackFlow<ConnectivityInfo> {
            fun isConnected(): Boolean {
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                return activeNetworkInfo != null && activeNetworkInfo.isConnected
            }

            fun update() =
                updateConnectionType(
                    isConnected(),
                    connectivityManager.isActiveNetworkMetered
                )

            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    update()
                }

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    update()
                }

                override fun onLost(network: Network) {
                    update()
                }
            }

            update()

            var registered = false
            if (isActive) {
                registered = true
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
            }

            awaitClose {
                try {
                    if (registered) {
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                    }
                } catch (e: Exception) {
                    logE(e.toString())
                    ErrorLogger.logException(e)
                }
            }
        }
            .shareIn(
                appCoroutineScope,
                SharingStarted.Eagerly,
                1
            )
    }

    private fun isConnectedCompat(): Boolean =
        connectivityManager.activeNetwork?.let(::isConnected) ?: false

    /**
     * Returns true if this [Network] has the ability to reach the internet or is a VPN.
     */
    private fun isConnected(network: Network): Boolean {
        // An unknown or already-gone network yields null capabilities and so counts as not
        // connected.
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return if (capabilities == null) {
            false
        } else {
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        }
    }

    /**
     * Worked trace, starting with activeType null: an unmetered network sends (Unmetered, None);
     * losing it sends (None, Unmetered); a metered network then sends (Metered, Unmetered). A
     * repeated type sends nothing.
     */
    private fun ProducerScope<ConnectivityInfo>.updateConnectionType(
        isNetworkAvailable: Boolean,
        isMetered: Boolean
    ) {
        val type = when {
            !isNetworkAvailable -> ConnectionType.None
            isMetered -> ConnectionType.Metered
            else -> ConnectionType.Unmetered
        }

        Objects.toString(type)
        Objects.toString(activeType)

        if (type != activeType) {
            activeType = type
            val entry = ConnectivityInfo(activeType!!, previousActiveType)
            // trySend does not suspend, so this can be called from the system callback thread.
            trySend(entry)

            // Disconnects do not overwrite previousActiveType, so after a drop it still names the
            // last real connection.
            if (activeType != ConnectionType.None) {
                previousActiveType = activeType!!
            }
        }
    }

}
