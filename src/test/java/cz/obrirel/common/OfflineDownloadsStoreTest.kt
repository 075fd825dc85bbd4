package cz.obrirel.common

import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.media.offline.MediaDownloadsManager
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Downloaded episodes are kept in the media database, with their download state, until deleted. */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadsStoreTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the account manager lives as long as the process: it must talk to the sign-in stand-in
        SignInFlow.prepare()
    }

    private fun episode(id: String, title: String) = PodcastEpisodeModel(JSONObject(
        """{"id":"$id","title":"$title","duration":600,"image_url":"//img.example/$id",
           "publication_date":"2026-11-01T08:00:00.000","channel":{"id":"41","title":"Space Hour","author_name":"Jana Nova"}}"""
    ), null)

    /** The manager writes in the background; waits until [check] holds. */
    private suspend fun <T> eventually(read: suspend () -> T, check: (T) -> Boolean): T {
        repeat(100) {
            val value = read()
            if (check(value)) return value
            delay(50)
        }
        return read()
    }

    @Test
    fun downloadedEpisodesAreStoredWithTheirStateAndRemovedAgain() = runBlocking {
        val downloads = MediaDownloadsManager.getInstance(app)
        val first = episode("101", "Space 1")
        val second = episode("102", "Space 2")

        downloads.addDownloadedMedia(first, "dl-101")
        eventually({ downloads.getDownloaded() }) { it.size == 1 }
        downloads.addDownloadedMedia(second, "dl-102")
        downloads.updateDownloadingMediaState(first, 4, 100)

        val stored = eventually({ downloads.getDownloaded() }) { list -> list.size == 2 && list.any { it.downloadState == 4 } }
        // newest download first, each back as the episode it was made from
        assertEquals(listOf("Space 2", "Space 1"), stored.map { it.media.mediaTitle })
        assertEquals(listOf(2, 4), stored.map { it.downloadState })
        assertEquals("Space Hour", (stored.last().media as PodcastEpisodeModel).channelTitle)
        assertEquals("101", downloads.getMediaIdFromDownloadId("dl-101"))
        assertEquals("dl-102", downloads.getDownloadIdentifierForMedia("102"))

        downloads.deleteDownloadedMedia(first)
        assertEquals(listOf("102"), eventually({ downloads.getDownloaded() }) { it.size == 1 }.map { it.media.mediaId })
        assertNull(downloads.getDownloadedMedia("101"))
    }
}
