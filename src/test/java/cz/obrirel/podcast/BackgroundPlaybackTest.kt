/*
 * Plays a podcast episode through the media service under Robolectric. A PodcastApiServer holds
 * one category, channel and episode; PodcastHost is prepared with it and the host activity is set
 * up. The episode is fetched with PodcastEpisodeDetailRequest and started the way its play button
 * does, and the service is given the start intent the app sent. The test then checks that the
 * foreground notification names the show and the episode, and that the position keeps advancing
 * after the activity is paused and stopped.
 */
package cz.obrirel.podcast

import android.app.Notification
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.util.PodcastMediaUtils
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

/** Background playback: the media service plays the episode in the foreground, with its notification. */
@RunWith(RobolectricTestRunner::class)
class BackgroundPlaybackTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer
    /**
     * The controller is made with the test object, set up only inside the test, and destroyed in
     * tearDown.
     */
    private val screen = Robolectric.buildActivity(PodcastHostActivity::class.java)

    @Before
    fun setUp() {
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addEpisode("101", "41", "Stars tonight", 600, "2026-11-02T08:00:00.000", 1)
        }
        PodcastHost.prepare(api)
    }

    @After
    fun tearDown() {
        screen.destroy()
        api.stop()
    }

    @Test
    fun episodePlaysInTheServiceWithItsNotification() {
        val host = screen.setup().get()
        // The request's flow is collected into a list that must hold exactly one episode; single
        // throws if it holds none or more.
        val episode = runBlocking { PodcastEpisodeDetailRequest(app, "101").call().toList().single() }
        // Playback can start only once the activity has its playback manager.
        PodcastHost.runUntil { host.mediaPlaybackManager != null }

        // what an episode's play button does
        PodcastMediaUtils.startInMiniPlayer(host, episode, listOf(episode), MediaPlaybackContext.NONE)
        // the service starts itself to keep playing while no screen is shown
        PodcastHost.runUntil { shadowOf(app).peekNextStartedService() != null }
        val mediaService = PodcastHost.mediaService
        // Robolectric records the service start without calling it, so onStartCommand is called by
        // hand with the recorded intent.
        mediaService.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        val manager = host.mediaPlaybackManager!!
        // Playback counts as running once the manager's position reaches one second.
        PodcastHost.runUntil({ manager.position }) { manager.position >= 1_000 }

        val service = shadowOf(mediaService)
        PodcastHost.runUntil({ service.lastForegroundNotification }) { service.lastForegroundNotification != null }
        // the notification names the show and the episode playing
        val extras = service.lastForegroundNotification.extras
        // Compared as a set so that either the title or the text may hold the show name, with the
        // episode title in the other.
        assertEquals(
            setOf("Space Hour", "Stars tonight"),
            setOf(extras.getCharSequence(Notification.EXTRA_TITLE).toString(), extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        )

        // the episode plays on while the screen is in the background
        screen.pause().stop()
        // After the activity stops, the position must advance a further 2000 ms while isPlaying
        // stays true.
        val stoppedAt = manager.position
        PodcastHost.runUntil({ manager.position }) { manager.position >= stoppedAt + 2_000 }
        assertTrue(manager.isPlaying)
    }
}
