/*
 * Checks that starting an episode through the module's media helper makes the Compose mini player
 * visible and showing the episode and show titles. The player sits at the foot of a minimal
 * media-service screen. That screen creates the player hidden and returns it from
 * getMiniPlayerControl, which is how the test reaches it. The test serves one show with one
 * episode, builds the screen and waits for its playback manager. It then fetches the episode,
 * starts it, and polls the Compose semantics tree until both titles appear.
 */
package cz.obrirel.podcast

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.obrirel.common.media.controls.MediaMiniPlayer
import cz.obrirel.common.media.model.MediaPlaybackContext
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.podcast.media.widget.PodcastMediaMiniplayer
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.util.PodcastMediaUtils
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/** A host screen of the browser's kind, with the module's Compose mini player at its foot. */
class MiniPlayerHostActivity : MediaServiceHandlingScreen() {
    /**
     * Assigned in onCreate, so getMiniPlayerControl must not be called before the activity has
     * been created.
     */
    private lateinit var mini: PodcastMediaMiniplayer

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that views built during creation use the podcast theme.
        setTheme(R.style.ThemePodcasts)
        super.onCreate(savedInstanceState)
        // Starts hidden; the test expects it to become visible only after an episode is started.
        mini = PodcastMediaMiniplayer(this).apply { visibility = View.GONE }
        setContentView(mini, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun getMiniPlayerControl(): MediaMiniPlayer = mini
}

/** The mini player: once an episode plays, the screen's mini player shows it. */
@RunWith(RobolectricTestRunner::class)
class MiniPlayerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer
    private val screen = Robolectric.buildActivity(MiniPlayerHostActivity::class.java)

    @Before
    fun setUp() {
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addEpisode("101", "41", "Stars tonight", 600, "2026-11-02T08:00:00.000", 1)
        }
        // prepare unpauses the choreographer, so the pause below must come after this call.
        PodcastHost.prepare(api)
        // the mini player animates for ever: frames come only as the clock moves, or idling never ends
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        api.stop()
    }

    /** The texts the composition shows. */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun miniPlayerShowsThePlayingEpisode() {
        // setup() runs the lifecycle up to visible. The playback manager can still be null then,
        // hence the wait before the episode is started.
        val host = screen.setup().get()
        PodcastHost.runUntil { host.mediaPlaybackManager != null }
        val episode = runBlocking { PodcastEpisodeDetailRequest(app, "101").call().toList().single() }

        PodcastMediaUtils.startInMiniPlayer(host, episode, listOf(episode), MediaPlaybackContext.NONE)
        val mini = host.getMiniPlayerControl()
        // The player's first child's first child is taken as the Compose root. While it is not yet
        // a ViewRootForTest the list is empty, so polling simply goes on.
        val shown = {
            val root = ((mini.getChildAt(0) as ViewGroup).getChildAt(0) as? ViewRootForTest)
            root?.semanticsOwner?.unmergedRootSemanticsNode?.let { texts(it) }.orEmpty()
        }
        // The state lambda pairs visibility with the shown texts, so a timeout message tells which
        // of the two conditions failed.
        PodcastHost.runUntil({ mini.visibility to shown() }) {
            mini.visibility == View.VISIBLE && shown().containsAll(listOf("Stars tonight", "Space Hour"))
        }
    }
}
