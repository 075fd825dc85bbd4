package cz.obrirel.sbrowser

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app's WorkManager work under Robolectric: the device's network is up, validated and not blocked
 * (the network callbacks, WorkManager's constraint too, hear it as from the platform) while the main looper
 * runs, until the work of a tag has finished.
 */
object WorkHost {
    /** Runs the main looper until all work of [tag] has finished; gives the state of the last one. */
    fun awaitWork(tag: String): WorkInfo.State {
        val work = WorkManager.getInstance(Application.getAppContext())
        idleUntil({ "the work did not finish: " + work.getWorkInfosByTag(tag).get() }) {
            work.getWorkInfosByTag(tag).get().let { infos -> infos.isNotEmpty() && infos.all { it.state.isFinished } }
        }
        return work.getWorkInfosByTag(tag).get().last().state
    }

    /** Runs the main looper, the network up, until [done] holds (work still running included). */
    fun idleUntil(failure: () -> String, done: () -> Boolean) {
        repeat(200) {
            connected()
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(25)
        }
        throw AssertionError(failure())
    }

    private fun connected() {
        val connectivity = Application.getAppContext().getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        for (capability in listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_FOREGROUND)) {
            shadowOf(capabilities).addCapability(capability)
        }
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Robolectric hands the capabilities to every registered callback; the platform also tells each one
        // that the network is not blocked for the app
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        for (callback in shadowOf(connectivity).networkCallbacks) callback.onBlockedStatusChanged(network, false)
    }
}
