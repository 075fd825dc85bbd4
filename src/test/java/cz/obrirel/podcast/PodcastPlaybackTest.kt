/*
 * Tests podcast playback in two ways. The first is a PodcastPlaybackManager built directly from a
 * hand-made initializer. The second is an episode row's play button on a real screen. Setup serves
 * one 8-second episode, resets the shared auth state, points requests at the server and waits for
 * analytics before creating the manager. tearDown releases the manager. A local runUntil polls the
 * same way as PodcastHost.runUntil, but with a shorter limit and no state in its failure message.
 */
package cz.obrirel.podcast

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.media.manager.IMediaManager
import cz.obrirel.common.media.manager.IMediaManagerCallback
import cz.obrirel.common.media.manager.IMediaManagerInitializer
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaAdModel
import cz.obrirel.common.media.podcast.PodcastPlaybackManager
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.widget.PlaybackButton
import cz.obrirel.sbrowser.analytics.Analytics
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** An episode is played from the stream the podcast API names, served on this machine; a row's play button plays and pauses it. */
@RunWith(RobolectricTestRunner::class)
class PodcastPlaybackTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer
    private lateinit var manager: PodcastPlaybackManager

    /** What the media service hands its managers; ads are off. */
    private val initializer = object : IMediaManagerInitializer {
        override fun getContext(): Context = app
        override fun getLifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()
        // Each call builds a new scope. A SupervisorJob keeps one failing child from cancelling
        // the others.
        override fun getScope() = CoroutineScope(Dispatchers.Main + SupervisorJob())
        override fun getAdsEnabled() = false
        // Null gives no mid-roll positions, in line with ads being off.
        override fun getAdsMidRollPositions(mediaDurationMs: Long): IntArray? = null
    }

    @Before
    fun setUp() {
        SignInFlow.prepare()
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            // The episode lasts 8 seconds, long enough to pass the 1-second mark the tests wait
            // for. Its length later shows up as 8 000 ms.
            addEpisode("101", "41", "Space 1", 8, "2026-11-01T08:00:00.000", 1)
        }
        BaseAuthRequest.scope = "identity"
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        BasePodcastRequest.podcastBackend = api.url()
        // the app's start joins its parts' statistics (StatUtil.with), off the main thread
        PodcastHost.runUntil { Analytics.initialized }
        // The manager is created only after the analytics wait above has finished.
        manager = PodcastPlaybackManager(initializer)
    }

    @After
    fun tearDown() {
        manager.release()
        api.stop()
    }

    private fun runUntil(done: () -> Boolean) {
        // The limit is 20 s here, against 30 s in PodcastHost.runUntil. Each pass advances the
        // main looper by 50 ms of virtual time and sleeps 5 ms of real time so background threads
        // can progress.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun playsAnEpisodeFromItsStream() {
        val started = mutableListOf<String>()
        // the manager holds its listeners weakly
        val listener = object : IMediaManagerCallback {
            // Records the id of each started model; no other callback is used by the test.
            override fun onStarted(manager: IMediaManager, model: IBaseMediaModel) { started.add(model.mediaId) }
            override fun onPaused(manager: IMediaManager, model: IBaseMediaModel, keepInForeground: Boolean) {}
            override fun onResumed(manager: IMediaManager, model: IBaseMediaModel) {}
            override fun onStopped(manager: IMediaManager, model: IBaseMediaModel) {}
            override fun onFinished(manager: IMediaManager, model: IBaseMediaModel) {}
            override fun onMediaProgressUpdate(manager: IMediaManager, model: IBaseMediaModel, position: Long, isFinished: Boolean) {}
            override fun onPositionRelative(manager: IMediaManager, model: IBaseMediaModel, progressPct: Int, bufferedPct: Int) {}
            override fun onPositionAbsolute(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long) {}
            override fun onAdPlaying(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {}
            override fun onAdStopped(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {}
            override fun onAdsLoaded(manager: IMediaManager, model: IBaseMediaModel, ads: Collection<IMediaAdModel>) {}
            override fun onAdClicked(manager: IMediaManager, model: IBaseMediaModel, ad: IMediaAdModel) {}
            override fun onError(manager: IMediaManager, model: IBaseMediaModel?, errorCode: Int) {}
            override fun onPlaybackSpeedChange(manager: IMediaManager, model: IBaseMediaModel?, speed: Float) {}
            override fun onCastStarted(manager: IMediaManager, model: IBaseMediaModel) {}
            override fun onCastFinished(manager: IMediaManager, model: IBaseMediaModel) {}
            override fun onSeek(manager: IMediaManager, model: IBaseMediaModel, position: Long, bufferedPosition: Long) {}
        }
        manager.addListener(listener)
        val episode = runBlocking {
            cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest(app, "101").call().toList().single()
        }

        manager.play(episode, 0L)
        // A position of at least 1 000 ms shows that the stream really played, not just that a
        // start was signalled.
        runUntil { manager.position >= 1_000 && started.isNotEmpty() }

        assertEquals(listOf("101"), started)
        manager.removeListener(listener)
        // 8 seconds from the server, in milliseconds: 8 × 1000 = 8 000.
        assertEquals(8_000L, manager.duration)
    }

    @Test
    fun stopWhileTheStreamIsAskedForPlaysNothing() {
        val episode = runBlocking {
            cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest(app, "101").call().toList().single()
        }

        manager.play(episode, 0L)
        // stop() comes right after play(), while the episode's stream is still being asked for.
        manager.stop()
        // The test sets its own 10-second deadline, because position never reaching 1 000 is the
        // expected outcome. Without it, runUntil would fail at 20 s.
        val end = System.currentTimeMillis() + 10_000
        runUntil { manager.position >= 1_000 || System.currentTimeMillis() > end }

        assertTrue(manager.position < 1_000)
    }

    @Test
    fun aRowsPlayButtonMadeBeforeTheServiceIsBoundPausesOnItsSecondTap() {
        val episode = runBlocking { PodcastEpisodeDetailRequest(app, "101").call().toList().single() }
        // the host's mini player animates for ever: frames come only as the clock moves
        ShadowChoreographer.setPaused(true)
        // the screen's media service is not bound yet when an episode row's button takes its episode
        val screen = Robolectric.buildActivity(MiniPlayerHostActivity::class.java)
        // Only create() runs here, so the button below is made while mediaPlaybackManager is still
        // null.
        val host = screen.create().get()
        assertNull(host.mediaPlaybackManager)
        // The button registers for the episode while no manager exists yet. The rest of the test
        // checks that it still controls playback once a manager appears.
        val button = PlaybackButton(host).apply { registerPlaybackListener(episode) }
        // Completes the lifecycle, after which the wait below expects the manager to appear.
        screen.start().postCreate(null).resume().visible()
        runUntil { host.mediaPlaybackManager != null }
        val service = host.mediaPlaybackManager!!
        // the button takes its state from the stored progress, off the main thread: it shows play then
        runUntil { button.findViewById<android.view.View>(R.id.state_icon).visibility == android.view.View.VISIBLE }

        // The first tap starts playback. The test waits for real progress past 1 s, so the second
        // tap pauses an episode that is actually playing.
        button.performClick()
        runUntil { service.isPlaying && service.position >= 1_000 }
        button.performClick()
        runUntil { service.isPaused }
        // This test builds its own screen controller, so it tears the screen down itself.
        screen.pause().stop().destroy()
    }
}
