/*
 * Watches network availability per Android context and tells every listener registered under that
 * context when connectivity is gained or lost. On a lifecycle's onCreate, the observer adds its
 * listener; the first observer for a context also registers a system network callback. On
 * onDestroy, it removes the listener, and the callback is unregistered when no other listener for
 * that context remains. Companion maps keyed by the context's hashCode hold the listener lists and
 * callbacks, so observers of one context share one callback. That callback belongs to the first
 * observer, whose connection flag decides when listeners are notified.
 */
package cz.obrirel.common.error

import android.content.Context
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.obrirel.common.util.CommonUtil
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class ConnectivityManager(ctx: IConnectivityManager) : DefaultLifecycleObserver {

    companion object {
        /**
         * Maps a context's hashCode to the listeners registered under it, shared by all instances.
         */
        val registeredContexts = ConcurrentHashMap<Int, MutableList<IConnectivityManager>>()
        /**
         * Holds at most one system callback per context hashCode, so any instance can unregister
         * it.
         */
        private val networkCallbacks = ConcurrentHashMap<Int, android.net.ConnectivityManager.NetworkCallback>()
    }

    /**
     * A weak reference, so this observer does not keep the listener alive.
     */
    private val ctx = WeakReference<IConnectivityManager>(ctx)
    /**
     * Set only in the instance that registered the system callback; other instances leave it null.
     */
    private var contextRef: WeakReference<Context>? = null
    private lateinit var networkCallback: android.net.ConnectivityManager.NetworkCallback
    /**
     * Starts true; registerCallback replaces it with the real state in the instance that owns the
     * callback.
     */
    private var mIsConnected: Boolean = true

    inner class NetworkCallback : android.net.ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Posting to the main looper makes the check and the listener calls run on the main
            // thread.
            Handler(Looper.getMainLooper()).post { checkNetworkConnection() }
        }
        override fun onLost(network: Network) {
            Handler(Looper.getMainLooper()).post { checkNetworkConnection() }
        }
    }

    fun checkNetworkConnection() {
        (contextRef?.get() ?: ctx.get()?.getContextRef()?.get())?.let { context ->

            val isConnected: Boolean = CommonUtil.isNetworkAvailable(context)

            // Example: with the flag true, onLost and a now-false result flip it and each listener
            // gets connectionLost. A second onLost while still offline calls nothing.
            if (mIsConnected != isConnected) {
                mIsConnected = isConnected

                // A context with no listeners gets an empty default list, so nothing is called.
                registeredContexts.getOrDefault(context.hashCode(), mutableListOf()).let {
                    it.forEach {
                        if (mIsConnected) it.connectionEstablished() else it.connectionLost()
                    }
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        registerCallback()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        unregisterCallback()
    }

    fun registerCallback() {
        ctx.get()?.let { manager ->
            manager.getContextRef().get()?.let { context ->
                val contexts = registeredContexts

                // Register callback if not registered yet
                if (!contexts.keys.contains(context.hashCode())) {
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                    // Each instance that registers creates its own callback, bound to its own
                    // state.
                    networkCallback = NetworkCallback()
                    connectivityManager.registerNetworkCallback(
                        NetworkRequest.Builder().build(),
                        networkCallback
                    )
                    networkCallbacks[context.hashCode()] = networkCallback
                    contextRef = WeakReference(context)

                    // This sets the baseline, so the first system callback notifies only on a real
                    // change.
                    mIsConnected = CommonUtil.isNetworkAvailable(context)
                }

                // The same manager registered twice appears twice in the list.
                contexts.getOrDefault(context.hashCode(), mutableListOf()).let {
                    it.add(manager)
                    // Writing the list back is needed so a fresh default list for a new key gets
                    // stored.
                    contexts[context.hashCode()] = it
                }
            }
        }
    }

    fun unregisterCallback() {
        ctx.get()?.let { manager ->
            manager.getContextRef().get()?.let { context ->
                try {
                    // The shared callback is released when the last listener of the context leaves.
                    // The system throws IllegalArgumentException for a callback it does not know.
                    if (registeredContexts[context.hashCode()].orEmpty().all { it == manager }) {
                        // remove returns null once the callback is gone, so it is never
                        // unregistered twice.
                        networkCallbacks.remove(context.hashCode())?.let { callback ->
                            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
                            connectivityManager.unregisterNetworkCallback(callback)
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val contexts = registeredContexts

                contexts.getOrDefault(context.hashCode(), mutableListOf()).let {
                    // This removes only one occurrence of the manager if it was added more than
                    // once.
                    it.remove(manager)

                    // Remove the context entry once no listeners are left in it
                    if (it.isEmpty()) contexts.remove(context.hashCode())
                    else contexts[context.hashCode()] = it
                }
            }
        }
    }

    /**
     * getContextRef supplies the context whose hashCode groups listeners and whose system service
     * is used.
     */
    interface IConnectivityManager {
        fun connectionEstablished()
        fun connectionLost()
        fun getContextRef(): WeakReference<Context>
    }
}
