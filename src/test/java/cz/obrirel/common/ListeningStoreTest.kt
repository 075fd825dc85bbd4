/*
 * Checks that a podcast episode built from an API answer stores the listener's progress in the
 * media database, and that the playlist manager adds and removes episodes for the current user.
 * Each test fixes the current user through SznUserProvider.APP_USER_OVERRIDE, which tearDown
 * resets, and gets both managers as per-application instances. The stores write in the background,
 * so reads go through eventually, which polls until a check holds. The user is set before the
 * episodes are built, because building them is what stores progress.
 */
package cz.obrirel.common

import cz.obrirel.auth.SznUser
import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.media.offline.MediaPlaylistManager
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.user.SznUserProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Listening progress that the API reports, and the listener's playlist, kept in the media database. */
@RunWith(RobolectricTestRunner::class)
class ListeningStoreTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the account manager lives as long as the process: it must talk to the sign-in stand-in
        SignInFlow.prepare()
    }

    @After
    fun tearDown() {
        // The override is a shared static value, so a user set by one test would otherwise stay in
        // place for later tests in the same process.
        SznUserProvider.APP_USER_OVERRIDE = false to null
    }

    /**
     * listenedSec becomes user_current_time in seconds, against a duration of 1800 s. For example,
     * 300 comes back from the store as 300_000 ms of progress.
     */
    private fun episode(id: String, title: String, listenedSec: Int) = PodcastEpisodeModel(JSONObject(
        """{"id":"$id","title":"$title","duration":1800,"publication_date":"2026-11-01T08:00:00.000",
           "user_current_time":$listenedSec,"finished":false,"user_current_time_timestamp":"2026-12-01T10:00:00.000",
           "channel":{"id":"41","title":"Space Hour","author_name":"Jana Nova"}}"""
    ), app)

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), and returns the first value that passes
     * check. After that it returns one last unchecked read, so the caller's assertion shows the
     * value that failed.
     */
    private suspend fun <T> eventually(read: suspend () -> T, check: (T) -> Boolean): T {
        repeat(100) {
            val value = read()
            if (check(value)) return value
            delay(50)
        }
        return read()
    }

    @Test
    fun reportedProgressAndThePlaylistAreKeptForTheListener() = runBlocking {
        SznUserProvider.APP_USER_OVERRIDE = true to SznUser("listener@example.cz", 8)
        val progress = MediaProgressManager.getInstance(app)
        val playlist = MediaPlaylistManager.getInstance(app)

        // building the episode from the API answer stores the listener's progress
        val first = episode("101", "Space 1", 300)
        val second = episode("102", "Space 2", 5) // under the podcast minimum: not kept
        val stored = eventually({ progress.getByMediaId("101") }) { it != null }!!
        assertEquals(300_000L, stored.progress)
        assertFalse(stored.finished)
        assertEquals(null, progress.getByMediaId("102"))

        playlist.addToCurrentUsersPlaylist(first)
        // The first add is confirmed before the second is made, so the order asserted below
        // matches the order of the adds.
        eventually({ playlist.getCurrentUsersPlaylist() }) { it.size == 1 }
        playlist.addToCurrentUsersPlaylist(second)
        val listed = eventually({ playlist.getCurrentUsersPlaylist() }) { it.size == 2 }
        assertEquals(listOf("Space 1", "Space 2"), listed.map { it.media.mediaTitle })

        playlist.deleteFromCurrentUsersPlaylist(first)
        assertEquals(listOf("102"), eventually({ playlist.getCurrentUsersPlaylist() }) { it.size == 1 }.map { it.media.mediaId })
    }
}
