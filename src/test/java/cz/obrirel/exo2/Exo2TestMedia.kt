package cz.obrirel.exo2

import android.content.Context
import android.os.Looper
import cz.obrirel.exo2.iface.Initializer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** A WAV file of silence (8 kHz, mono, 16 bit) that the players' extractors read. */
fun silentWav(seconds: Int): ByteArray {
    val dataSize = 8000 * 2 * seconds
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
        .putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(dataSize)
    return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize)) }.toByteArray()
}

/** The playback's initializer as an app gives it: its context, and the player handles no session or notification. */
fun testInitializer(): Initializer = object : Initializer {
    override fun getContext(): Context = RuntimeEnvironment.getApplication()
}

/** Lets the player's threads and the main looper run, in steps of 50 ms of clock time, until [done]. */
fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}
