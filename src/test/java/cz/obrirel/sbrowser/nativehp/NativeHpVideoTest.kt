/*
 * Checks that a feed article's video plays inline and then carries on in the full-screen player,
 * with the home page fed by a local FeedApiServer whose base address goes into HOST before
 * HomePageRun is built. Each test seeds twelve articles and gives article "1" a video. It waits
 * until that article's view holder is attached and shows its play overlay, taps the overlay, and
 * advances the run until the player is playing past one second. The full-screen case then builds
 * FullScreenPlaybackActivity from the intent Robolectric recorded and checks its player the same
 * way. The server is stopped after each test.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.activity.FullScreenPlaybackActivity
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A video of the feed plays inline in its article, and its fullscreen button moves it to the full-screen player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpVideoTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private val feed = FeedApiServer()

    @After
    fun stop() = feed.stop()

    @Test
    fun inlineVideoPlaysAndGoesFullScreen() {
        // Post ids are numbers, as analytics reads them.
        for (i in 1..12) feed.addArticle("$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        feed.setVideo("1", 60)
        // Set only after the articles and video are in place and before the run starts.
        HOST = feed.base()

        val run = HomePageRun()
        run.until { views -> video(views) != null }
        val holder = video(HomePageRun.views(run.root))!!
        holder.playOverlay.performClick()
        // playing needs a position of at least 1000 ms, so the run has to advance the clock past
        // one second of playback before this returns true.
        run.until(clockMs = 100) { playing(holder.player) }
        assertTrue(playing(holder.player))

        holder.player.activateFullscreen(true)
        // Robolectric only records the start, so the next line builds the full-screen screen from
        // the recorded intent itself.
        val started = shadowOf(run.activity).nextStartedActivity
        assertEquals(FullScreenPlaybackActivity::class.java.name, started.component?.className)
        val fullScreen = Robolectric.buildActivity(FullScreenPlaybackActivity::class.java, started).setup().get()
        val fullScreenPlayer = fullScreen.findViewById<Exo2PlayerView>(R.id.view_holder_native_hp_post_playback)!!
        run.until(clockMs = 100) { playing(fullScreenPlayer) }
        assertTrue(playing(fullScreenPlayer))
    }

    @Test
    fun aVideoWithoutAStillPlays() {
        for (i in 1..12) feed.addArticle("$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        feed.setVideo("1", 60)
        // The same flow as above, with the article's still removed, must still reach playback.
        feed.removeStill("1")
        HOST = feed.base()

        val run = HomePageRun()
        run.until { views -> video(views) != null }
        val holder = video(HomePageRun.views(run.root))!!
        holder.playOverlay.performClick()
        run.until(clockMs = 100) { playing(holder.player) }
        assertTrue(playing(holder.player))
    }

    /**
     * False when no player is attached, because the null from ?.let is compared with true.
     * Otherwise it needs isPlaying and a position of at least 1000 ms, so a player that has just
     * started does not count yet.
     */
    private fun playing(player: Exo2PlayerView) =
        player.playerView.player?.let { it.isPlaying && it.currentPosition >= 1_000 } == true

    /**
     * Collects the holders of the attached children of every RecyclerView and takes the first
     * VH.Feed for article 1. endsWith is used because "Zpráva 10" to "Zpráva 12" all start with
     * "Zpráva 1", while none of them ends with it. Returns null until that row is laid out with
     * its overlay visible.
     */
    private fun video(views: List<android.view.View>): VH.Feed? =
        views.filterIsInstance<RecyclerView>().flatMap { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
            .filterIsInstance<VH.Feed>().firstOrNull { it.postTitle.text.endsWith("Zpráva 1") && it.playOverlay.visibility == android.view.View.VISIBLE }
}
