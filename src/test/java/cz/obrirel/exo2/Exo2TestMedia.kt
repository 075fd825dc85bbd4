package cz.obrirel.exo2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import cz.obrirel.exo2.iface.Initializer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * A WAV file of A-law silence (8 kHz, mono). No renderer decodes A-law under Robolectric, so the
 * player keeps time by its own clock, which [runUntil] moves.
 */
fun silentWav(seconds: Int): ByteArray {
    val dataSize = 8000 * seconds
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(6).putShort(1).putInt(8000).putInt(8000)
        .putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(dataSize)
    return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize) { 0xD5.toByte() }) }.toByteArray()
}

/** The playback's initializer as an app gives it: its context, and the player handles no session or notification. */
fun testInitializer(): Initializer = object : Initializer {
    override fun getContext(): Context = RuntimeEnvironment.getApplication()
}

/**
 * Lets the player's threads and the main looper run until [done]. The clock moves no faster than real
 * time, so the playback thread sees each message before the position it is meant for.
 */
fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/**
 * As in a new process: the player's cache and download manager live as long as the process, and
 * those an earlier test made use that test's database, which Robolectric has closed. So do the
 * download observers (earlier tests' players, which would take this test's updates: an update is
 * handed only to the first observer that has not seen it) and the last update of each download.
 * Called before the test makes its own player or observer.
 */
fun freshDownloadSingletons() {
    val utils = SznExo2Downloader.DownloadUtils::class.java
    val field = { name: String -> utils.getDeclaredField(name).apply { isAccessible = true } }
    runCatching { (field("downloadManager").get(null) as DownloadManager?)?.release() }
    runCatching { (field("cacheInstance").get(null) as Cache?)?.release() }
    listOf("downloadManager", "cacheInstance", "databaseProvider", "dataSourceFactory").forEach { field(it).set(null, null) }
    (DownloadService::class.java.getDeclaredField("downloadManagerHelpers").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    SznExo2Downloader.DownloadCallback.OBSERVERS.clear()
    SznExo2Downloader.DownloadCallback.lastUpdateMap.clear()
}

/** The device is online: the downloads' network requirement is met. */
fun deviceOnline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}
