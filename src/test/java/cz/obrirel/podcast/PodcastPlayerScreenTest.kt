package cz.obrirel.podcast

import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.podcast.media.MediaActivity
import cz.obrirel.podcast.server.PodcastApiServer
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

/** The full-screen player: an episode served on this machine plays, with its title and controls. */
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
    fun playerPlaysTheEpisodeAndSkipsAhead() {
        val host = screen.setup().get()
        val episode = runBlocking {
            PodcastEpisodeDetailRequest(RuntimeEnvironment.getApplication(), "101").call().toList().single()
        }
        MediaActivity.startActivityWithPlayback(host, episode, skipTransition = true)
        val player = Robolectric.buildActivity(MediaActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the player covers the module's screen
        screen.pause().stop()

        PodcastHost.runUntil({ player.mediaPlaybackManager?.position }) {
            (player.mediaPlaybackManager?.position ?: 0) >= 1_000
        }
        assertTrue(player.mediaPlaybackManager!!.isPlaying)
        val root = player.window.decorView
        PodcastHost.runUntil({ PodcastHost.texts(root) }) {
            PodcastHost.texts(root).containsAll(listOf("Stars tonight", "Space Hour"))
        }
        assertEquals("101", player.mediaPlaybackManager!!.activePlayback?.mediaId)

        // the player's forward control skips ahead in the episode
        val before = player.mediaPlaybackManager!!.position
        player.findViewById<android.view.View>(R.id.player_forward_10).performClick()
        PodcastHost.runUntil({ player.mediaPlaybackManager?.position }) {
            player.mediaPlaybackManager!!.position >= before + 9_000
        }
    }
}
