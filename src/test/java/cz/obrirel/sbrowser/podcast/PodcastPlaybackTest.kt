/*
 * Drives playback through the app against a PodcastApiServer holding one show with two episodes.
 * playFromTheShow opens the show, presses the newest episode's play button and waits until the
 * playback manager reports progress; both tests start from there. The mini-player test reads the
 * Compose semantics trees found under views to check titles and to invoke a click action. It then
 * steps the main looper task by task. The notification test binds to MediaService, reads its
 * foreground notification through Robolectric shadows and replays each button's pending intent
 * into onStartCommand, checking the manager after each press.
 */
package cz.obrirel.sbrowser.podcast

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.obrirel.common.media.service.MediaService
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.runUntil
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Playing an episode inside the app: the mini player, the player it opens, and the notification's buttons. */
@RunWith(RobolectricTestRunner::class)
class PodcastPlaybackTest {
    /**
     * One category, one show and two episodes of it; 101 carries the later publication time, so it
     * is the newest and the one played first, and 102 is where Next is expected to land.
     */
    private val api = PodcastApiServer().apply {
        addCategory("1", "Science")
        addChannel("41", "Space Hour", "Jana Nova", "1")
        addEpisode("101", "41", "Stars tonight", 600, "2026-11-02T08:00:00.000", 1)
        addEpisode("102", "41", "Moon rising", 600, "2026-11-01T08:00:00.000", 2)
    }

    /**
     * JUnit builds a new instance per test, so each test gets its own server from the field
     * initializer and stops it here.
     */
    @After
    fun tearDown() = api.stop()

    /** Opens the show and plays its newest episode from the episode's row. */
    private fun playFromTheShow(): PodcastsRun {
        val podcasts = PodcastsRun(api)
        runUntil { podcasts.shown is HomepageFragment }
        podcasts.scrollTo("Space Hour")
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown }) { podcasts.shows<ChannelDetailFragment>("Stars tonight", "Moon rising") }
        // The title view is found by id and text; first throws if no row shows it, which the wait
        // just above rules out.
        var row = views(podcasts.shown!!.requireView()).first { it.id == cz.obrirel.podcast.R.id.item_episode_title && (it as android.widget.TextView).text == "Stars tonight" }
        // the episode's row: the title's nearest group that holds the row's play button
        while (row.findViewById<View>(cz.obrirel.podcast.R.id.item_episode_playback_button) == null) row = row.parent as View
        row.findViewById<View>(cz.obrirel.podcast.R.id.item_episode_playback_button).performClick()
        val manager = { podcasts.activity.mediaPlaybackManager }
        // Both the playing flag and a position of at least 1_000 are required, so the player has
        // actually advanced rather than only been asked to start.
        runUntil({ manager()?.position }) { manager()?.isPlaying == true && manager()!!.position >= 1_000 }
        assertEquals("101", manager()!!.activePlayback?.mediaId)
        return podcasts
    }

    /**
     * Flattens a semantics subtree depth-first by recursion, each node before its children; a leaf
     * yields a one-element list.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Text of this one node only, not of its descendants; a node without the Text property gives
     * an empty list through orEmpty.
     */
    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** The semantics nodes of the compositions under [view]. */
    private fun nodesUnder(view: View): List<SemanticsNode> =
        views(view).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    @Test
    fun episodePlaysInTheMiniPlayerWhichOpensThePlayer() {
        val podcasts = playFromTheShow()
        // the main screen's mini player shows the episode playing
        val mini = podcasts.activity.getMiniPlayerControl()!!
        // Re-read on every call, so the wait sees titles that arrive after the first frames.
        val shown = { nodesUnder(mini).flatMap { texts(it) } }
        // On timeout the pair shows whether the mini player was visible and which texts it held.
        runUntil({ mini.visibility to shown() }) { mini.isShown && shown().containsAll(listOf("Stars tonight", "Space Hour")) }

        // a tap on it opens the player sheet over the screen, whose running titles ask for frames
        // without end: the main looper runs task by task from here
        nodesUnder(mini).first { SemanticsActions.OnClick in it.config && nodes(it).any { "Stars tonight" in texts(it) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // The player sheet is looked for in every dialog still showing, through the compositions
        // under each dialog's decor view, not in the activity's own views.
        val player = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { nodesUnder(it.window!!.decorView) }.flatMap { texts(it) } }
        // The deadline is wall-clock time, the same 60 seconds as runUntil, and a failure prints
        // both the player's and the mini player's texts.
        val end = System.currentTimeMillis() + 60_000
        while (!player().containsAll(listOf("Stars tonight", "Space Hour"))) {
            check(System.currentTimeMillis() < end) { "timed out; ${player()} ${shown()}" }
            // Each round runs 200 single tasks, then checks the titles again.
            repeat(200) { shadowOf(Looper.getMainLooper()).runOneTask() }
        }
    }

    @Test
    fun notificationButtonsPauseResumeAndSkipToTheNextEpisode() {
        val podcasts = playFromTheShow()
        // Non-null here because playFromTheShow already read a playing position from the manager.
        val manager = podcasts.activity.mediaPlaybackManager!!
        // the app's media service, as the system holds it
        var binder: IBinder? = null
        // The binder is cast to MediaService.MediaBinder below, so the service is expected to
        // return that type from its bind.
        podcasts.activity.bindService(Intent(podcasts.activity, MediaService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) { binder = service }
            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
        // The connection callback arrives asynchronously; the wait idles the looper until binder
        // is set.
        runUntil { binder != null }
        val service = (binder as MediaService.MediaBinder).getMediaService()!!
        // the notification the shade shows
        val notification = { shadowOf(service.getSystemService(NotificationManager::class.java)).getNotification(shadowOf(service).lastForegroundNotificationId) }
        fun press(title: String) {
            // first throws when no action has this title, which is why each press comes after a
            // wait for that title.
            val action = notification()!!.actions.first { it.title == title }
            // the system hands the button's intent to the service
            service.onStartCommand(shadowOf(action.actionIntent).savedIntent, 0, 1)
        }
        runUntil({ notification()?.actions?.map { it.title } }) { notification()?.actions?.any { it.title == "Pause" } == true }
        val extras = notification()!!.extras
        // Compared as a set, so either the title or the text may hold the show name or the episode
        // title.
        assertEquals(setOf("Space Hour", "Stars tonight"),
            setOf(extras.getCharSequence(Notification.EXTRA_TITLE).toString(), extras.getCharSequence(Notification.EXTRA_TEXT).toString()))

        press("Pause")
        runUntil({ manager.isPlaying }) { manager.isPaused }
        // paused, it offers Play and can be swiped away, the service out of the foreground
        runUntil({ notification()?.actions?.map { it.title } }) { notification()?.actions?.any { it.title == "Play" } == true }
        // Masking with FLAG_ONGOING_EVENT gives 0 only when the flag is cleared.
        assertEquals(0, notification()!!.flags and Notification.FLAG_ONGOING_EVENT)
        assertTrue(shadowOf(service).isForegroundStopped)

        // Kept so that the resume check needs progress past the paused point, not just the playing
        // flag.
        val pausedAt = manager.position
        press("Play")
        runUntil({ manager.position }) { manager.isPlaying && manager.position > pausedAt }
        assertEquals("101", manager.activePlayback?.mediaId)

        // Next must be present alongside Pause before it is pressed, since press fails when no
        // action has that title.
        runUntil({ notification()?.actions?.map { it.title } }) { notification()?.actions?.map { it.title }?.containsAll(listOf("Pause", "Next")) == true }
        press("Next")
        runUntil({ manager.activePlayback?.mediaId }) { manager.activePlayback?.mediaId == "102" }
    }
}
