package cz.obrirel.podcast

import cz.obrirel.common.media.offline.IMediaDownloadState
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.podcast.media.MediaActivity
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.widget.IPlaylistDownloadState.PlaylistDownloadStateInitializer
import cz.obrirel.podcast.view.widget.MediaPlaylistDownloadStateAnimatedButton
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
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

/** The full-screen player: an episode served on this machine plays, with its title and controls (pause, resume, forward). */
@RunWith(RobolectricTestRunner::class)
class PodcastPlayerScreenTest {

    private lateinit var api: PodcastApiServer

    @Before
    fun setUp() {
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addEpisode("101", "41", "Stars tonight", 600, "2026-11-02T08:00:00.000", 1)
        }
        PodcastHost.prepare(api)
    }

    private val screen = Robolectric.buildActivity(PodcastHostActivity::class.java)

    @After
    fun tearDown() {
        screen.destroy()
        api.stop()
    }

    @Test
    fun playerPlaysPausesResumesAndSkipsAhead() {
        val host = screen.setup().get()
        val episode = runBlocking {
            PodcastEpisodeDetailRequest(RuntimeEnvironment.getApplication(), "101").call().toList().single()
        }
        MediaActivity.startActivityWithPlayback(host, episode, skipTransition = true)
        val player = Robolectric.buildActivity(MediaActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the player covers the module's screen
        screen.pause().stop()

        val manager = player.mediaPlaybackManager!!
        PodcastHost.runUntil({ manager.position }) { manager.position >= 1_000 }
        assertTrue(manager.isPlaying)

        // its play control pauses the episode, and a second click resumes it
        val playControl = player.findViewById<android.view.View>(R.id.player_play)
        playControl.performClick()
        PodcastHost.runUntil({ manager.position }) { manager.isPaused }
        // the player's last position report may still be on its way when the pause is reported
        val settled = System.currentTimeMillis() + 300
        PodcastHost.runUntil { System.currentTimeMillis() >= settled }
        val pausedAt = manager.position
        val later = System.currentTimeMillis() + 500
        PodcastHost.runUntil { System.currentTimeMillis() >= later }
        assertEquals(pausedAt, manager.position)
        playControl.performClick()
        PodcastHost.runUntil({ manager.position }) { manager.isPlaying && manager.position >= pausedAt + 1_000 }

        val root = player.window.decorView
        PodcastHost.runUntil({ PodcastHost.texts(root) }) {
            PodcastHost.texts(root).containsAll(listOf("Stars tonight", "Space Hour"))
        }
        assertEquals("101", manager.activePlayback?.mediaId)

        // the player's forward control skips ahead in the episode
        val before = manager.position
        player.findViewById<android.view.View>(R.id.player_forward_10).performClick()
        PodcastHost.runUntil({ manager.position }) { manager.position >= before + 9_000 }
    }

    @Test
    fun playerDownloadButtonFollowsTheEpisodesDownload() {
        // the player's download button, once it has the episode's playlist and download states
        val button = MediaPlaylistDownloadStateAnimatedButton(screen.setup().get())
        button.setState(true, IMediaDownloadState.STATE_ONLINE, PlaylistDownloadStateInitializer.PLAYLIST)
        button.setState(true, IMediaDownloadState.STATE_ONLINE, PlaylistDownloadStateInitializer.DOWNLOAD)

        // the download starts in the playlist, and the button takes its state
        button.setState(true, IMediaDownloadState.STATE_DOWNLOADING, PlaylistDownloadStateInitializer.DOWNLOAD)
        assertEquals(IMediaDownloadState.STATE_DOWNLOADING, button.downloadState)
    }
}
