package cz.obrirel.sbrowser.podcast

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.podcast.view.SearchFragment
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.runUntil
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The podcasts inside the app: the catalogue and a show from the bottom bar, search, and a podcast link. */
@RunWith(RobolectricTestRunner::class)
class PodcastScreensTest {
    private val api = PodcastsRun.twoShows()
    private lateinit var podcasts: PodcastsRun

    @After
    fun tearDown() {
        podcasts.close()
        api.stop()
    }

    /** The app's own request setup reaches the backend its setting names. */
    @Test
    fun catalogueLoadsAndOpensAShowWithItsEpisodes() {
        podcasts = PodcastsRun(api)
        runUntil({ podcasts.shown }) { podcasts.shows<HomepageFragment>("Stars tonight") }
        podcasts.scrollTo("Old Times")
        podcasts.scrollTo("Space Hour")
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "Stars tonight") }
    }

    /** The share-podcasts banner, off in the app's configuration, leaves no blank above the home's first section. */
    @Test
    fun hiddenShareBannerTakesNoRoomOnTheHome() {
        podcasts = PodcastsRun(api)
        runUntil { podcasts.shows<HomepageFragment>("Stars tonight") }
        val list = podcasts.shown!!.requireView().findViewById<RecyclerView>(cz.obrirel.podcast.R.id.homepageRecycler)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(View.GONE, rows.first().visibility)
        assertEquals(0, rows.first { it.visibility == View.VISIBLE }.top)
    }

    /** The search field opens search over the home page's shared search bar; a show found opens with its episode count. */
    @Test
    fun searchListsTheShowsFoundAndOpensOne() {
        podcasts = PodcastsRun(api)
        runUntil { podcasts.shows<HomepageFragment>("Stars tonight") }
        podcasts.shown!!.requireView().findViewById<android.view.View>(cz.obrirel.podcast.R.id.search_bar_layout).performClick()
        runUntil({ podcasts.shown }) { podcasts.shown is SearchFragment }
        podcasts.shown!!.requireView().findViewById<EditText>(cz.obrirel.podcast.R.id.search_edit_text).setText("space")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<SearchFragment>("Space Hour") }
        assertTrue("Old Times" !in texts(podcasts.shown!!.requireView()))
        podcasts.click("Space Hour", cz.obrirel.podcast.R.id.item_search_suggestion_title)
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "1 episode", "Stars tonight") }
    }

    /** A link to a show that another app hands the app opens the show in podcasts. */
    @Test
    fun podcastLinkOpensItsShow() {
        podcasts = PodcastsRun(api, "https://podcasts.example/podcast/space-hour")
        runUntil({ podcasts.shown }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "Stars tonight") }
        assertEquals(AppModule.PODCAST, podcasts.activity.navigationManager.currentAppComponent.value)
    }

    /** A link to a show the API doesn't know shows the show's error screen, whose retry loads the show once it is known. */
    @Test
    fun podcastLinkToAnUnknownShowShowsItsErrorScreen() {
        podcasts = PodcastsRun(api, "https://podcasts.example/podcast/new-voices")
        val retry = podcasts.activity.getString(cz.obrirel.podcast.R.string.error_retry)
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>(retry) }
        api.addChannel("43", "New Voices", "Eva Mala", "1")
        api.addEpisode("301", "43", "First words", 600, "2026-12-01T08:00:00.000", 3)
        podcasts.click(retry, cz.obrirel.podcast.R.id.error_screen_general_retry)
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>("New Voices", "First words") }
    }
}
