package cz.obrirel.sbrowser.podcast

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.podcast.view.SPodcastFragment
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.MainScreenRun
import cz.obrirel.sbrowser.R
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app started as the launcher starts it, its podcast requests pointed at the podcast API stand-in
 * on this machine, and its podcasts opened from the bottom bar's button (or the app started by a
 * podcast [link]).
 */
class PodcastsRun(val api: PodcastApiServer, link: String? = null) {
    private val controller: ActivityController<MainActivity>
    val activity: MainActivity

    init {
        BasePodcastRequest.podcastBackend = api.url()
        if (link == null) {
            controller = MainScreenRun().controller
            controller.get().findViewById<View>(R.id.bottom_bar_podcast)!!.performClick()
        } else {
            // the app started by a link that another app hands it
            controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        }
        activity = controller.get()
        runUntil { shown != null }
    }

    /** Ends the screen, as the system does when the user leaves the app (the podcast part's state outlives it). */
    fun close() {
        controller.pause().stop().destroy()
    }

    /** The podcast screen on show (the destination of the podcast module's navigation). */
    val shown: Fragment?
        get() = activity.supportFragmentManager.fragments.filterIsInstance<SPodcastFragment>().lastOrNull()
            ?.childFragmentManager?.findFragmentById(cz.obrirel.podcast.R.id.my_nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment

    /** Whether the podcast screen on show is a [T] showing all of [texts]. */
    inline fun <reified T : Fragment> shows(vararg texts: String): Boolean =
        shown.let { it is T && it.view?.let { view -> texts(view).containsAll(texts.toList()) } == true }

    /** Scrolls the home page's sections until [text] shows. */
    fun scrollTo(text: String) {
        val list = shown!!.requireView().findViewById<RecyclerView>(cz.obrirel.podcast.R.id.homepageRecycler)
        var position = 0
        runUntil({ texts(list) }) {
            list.scrollToPosition(position++ % maxOf(1, list.adapter?.itemCount ?: 0))
            text in texts(list)
        }
    }

    /** Clicks the nearest clickable view around the shown text [text] (a show's title by default) on the screen. */
    fun click(text: String, id: Int = cz.obrirel.podcast.R.id.item_channel_title) {
        var view: View? = views(activity.window.decorView).first { it.id == id && it is TextView && it.isShown && it.text.toString() == text }
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    companion object {
        /** The podcast API stand-in with two shows in two categories, an episode each. */
        fun twoShows() = PodcastApiServer().apply {
            addCategory("1", "Science")
            addCategory("2", "History")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addChannel("42", "Old Times", "Petr Stary", "2")
            addEpisode("101", "41", "Stars tonight", 1200, "2026-11-02T08:00:00.000", 1)
            addEpisode("201", "42", "Castles", 1800, "2026-10-01T08:00:00.000", 2)
        }

        fun runUntil(state: () -> Any? = { null }, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 60_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out; ${state()}" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
            }
        }

        /** The texts of the shown text views under [view]. */
        fun texts(view: View): List<String> = views(view).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
    }
}
