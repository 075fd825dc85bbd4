/*
 * Drives the module's home page and its podcast-link handling on the host screen, against a server
 * loaded by PodcastsRun.twoShows. The home-page test scrolls to every adapter position and lets
 * the main looper run after each scroll. It collects the visible texts as it goes, because a
 * RecyclerView only lays out rows near the scrolled position. The link test checks that a link on
 * an unrelated host is refused. It also checks that a podcast link opens the show's detail screen
 * inside the module.
 */
package cz.obrirel.podcast

import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.sbrowser.podcast.PodcastsRun
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import cz.obrirel.podcast.view.ChannelDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The podcast catalogue: the module's home page, filled from the podcast API, and podcast links. */
@RunWith(RobolectricTestRunner::class)
class PodcastCatalogueTest {

    private lateinit var api: PodcastApiServer

    @Before
    fun setUp() {
        api = PodcastsRun.twoShows()
        PodcastHost.prepare(api)
    }

    /**
     * JUnit creates a new test instance per test, so each test gets a fresh activity controller.
     * tearDown assumes the test has set it up.
     */
    private val screen = Robolectric.buildActivity(PodcastHostActivity::class.java)

    @After
    fun tearDown() {
        // the module keeps its observers while a screen lives
        screen.pause().stop().destroy()
        api.stop()
    }

    @Test
    fun homePageShowsCategoriesShowsAndEpisodes() {
        val activity = screen.setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.homepageRecycler)
        val seen = mutableSetOf<String>()
        // what the home page shows as the user scrolls through its sections
        PodcastHost.runUntil({ seen }) {
            // itemCount is read again on every poll, since sections arrive from the API after the
            // first layout.
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                seen += PodcastHost.texts(list)
            }
            seen.containsAll(listOf("Science", "History", "Stars tonight", "Space Hour"))
        }
    }

    @Test
    fun podcastLinkOpensTheShowInTheModule() {
        val activity = screen.setup().get()
        assertEquals(
            SznPodcastModule.PodcastUrlAction.UNKNOWN_URL,
            SznPodcastModule.processPodcastUrlBlocking(activity, "https://www.example.com/podcast/space-hour")
        )
        assertEquals(
            SznPodcastModule.PodcastUrlAction.SHOW_PODCAST_FRAGMENT,
            SznPodcastModule.processPodcastUrlBlocking(activity, "https://podcasts.example/podcast/space-hour")
        )
        // the module's home page opens the show the link names, loaded by its slug
        val host = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()
        PodcastHost.runUntil({ host.childFragmentManager.fragments }) {
            val shown = host.childFragmentManager.primaryNavigationFragment
            // Only the primary navigation fragment counts. It must be a ChannelDetailFragment and
            // must show the show's title.
            shown is ChannelDetailFragment && shown.view?.let { "Space Hour" in PodcastHost.texts(it) } == true
        }
    }
}
