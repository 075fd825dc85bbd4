/*
 * Exercises downloads end to end under Robolectric: a downloader made with an observer queues
 * media, and the service intents it sends are delivered by hand. The bytes are then fetched from
 * an AdServerStub on this machine into the download cache. Before each test the download
 * singletons are reset and the device is marked online, so no cache or manager state carries over
 * between tests. The second case sends SPL media to an address nothing listens on and expects the
 * observer to get a prepare error for that same media object.
 */
package cz.obrirel.exo2

import android.content.Intent
import androidx.media3.exoplayer.offline.Download
import cz.obrirel.ads.AdServerStub
import cz.obrirel.exo2.iface.DownloadObserver
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.model.DefaultSznExo2Media
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SznExo2DownloaderTest {
    private lateinit var server: AdServerStub
    /**
     * The WAV body served as the episode; its size is compared with the cached byte count at the
     * end.
     */
    private val file = silentWav(2)

    @Before
    fun setUp() {
        freshDownloadSingletons()
        server = AdServerStub().serveBytes("/media/episode.wav", file, "audio/wav")
        deviceOnline()
    }

    @After
    fun tearDown() {
        server.close()
    }

    /** Starts the download service with each intent the downloader sent to it, as the system does. */
    private fun deliverServiceIntents() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = application.nextStartedService
        // Each nextStartedService call removes one recorded intent, so the loop stops once every
        // intent sent so far has been delivered; intents sent after the loop ends are not picked
        // up.
        while (intent != null) {
            // Passes no flags and start id 1 to the service's onStartCommand, as a first start
            // would.
            Robolectric.buildService(DownloadServiceExo2::class.java, intent).create().startCommand(0, 1)
            intent = application.nextStartedService
        }
    }

    @Test
    fun downloadsAFileServedOnThisMachine() {
        val states = mutableListOf<Int>()
        // Observers are held weakly: the test keeps its own.
        val observer = object : DownloadObserver {
            override fun onDownloadObserver(id: String, state: Int, percentDownloaded: Float) {
                states.add(state)
            }

            override fun onDownloadPrepareError(media: Media) = Unit
        }
        val downloader = SznExo2.createDownloader(observer)
        val link = server.baseUrl() + "/media/episode.wav"
        val media = DefaultSznExo2Media.Builder(link).setMediaType(SznExo2.Types.MEDIA_MP4).build()

        downloader.downloadMedia(RuntimeEnvironment.getApplication(), media)
        deliverServiceIntents()

        // The observer appends every state it is told about, so the wait ends as soon as
        // STATE_COMPLETED is among them, whatever came before.
        runUntil { Download.STATE_COMPLETED in states }
        assertTrue(server.wasHit("/media/episode.wav"))
        val cache = SznExo2Downloader.DownloadUtils.cacheLazy(RuntimeEnvironment.getApplication())
        // With the link as cache key, position 0 and length -1 count the cached bytes from the
        // start to the end of the resource, so a complete download equals the served file's size.
        assertEquals(file.size.toLong(), cache.getCachedBytes(link, 0, -1))
    }

    @Test
    fun anSplDownloadWithoutConnectionReportsAPrepareError() {
        // A thread-safe list lets the observer add from whichever thread reports the error while
        // runUntil polls it from the test thread.
        val failed = CopyOnWriteArrayList<Media>()
        val observer = object : DownloadObserver {
            override fun onDownloadObserver(id: String, state: Int, percentDownloaded: Float) = Unit

            override fun onDownloadPrepareError(media: Media) {
                failed.add(media)
            }
        }
        val downloader = SznExo2.createDownloader(observer)
        // Nothing listens at the SPL's address any more.
        val link = AdServerStub().apply { close() }.baseUrl() + "/spl/episode"
        val media = DefaultSznExo2Media.Builder(link).setMediaType(SznExo2.Types.MEDIA_SPL).build()

        downloader.downloadMedia(RuntimeEnvironment.getApplication(), media)

        // A limit of 10_000 is passed here so that the failed connection attempt has time to come
        // back as an error.
        runUntil(10_000) { failed.isNotEmpty() }
        // Exactly one prepare error is expected, for the very media object passed to
        // downloadMedia.
        assertEquals(listOf(media), failed.toList())
    }
}
