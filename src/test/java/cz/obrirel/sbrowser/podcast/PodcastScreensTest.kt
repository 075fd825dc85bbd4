package cz.obrirel.sbrowser.podcast

import android.widget.EditText
import android.widget.TextView
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.podcast.view.SearchFragment
import cz.obrirel.podcast.server.PodcastApiServer
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.panels.refaktor.auth.AuthPanelFragment
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.runUntil
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The podcasts inside the app, from the bottom bar: the catalogue, a show, search, follow and links. */
@RunWith(RobolectricTestRunner::class)
class PodcastScreensTest {
    private val api = PodcastApiServer().apply {
        addCategory("1", "Science")
        addCategory("2", "History")
        addChannel("41", "Space Hour", "Jana Nova", "1")
        addChannel("42", "Old Times", "Petr Stary", "2")
        addEpisode("101", "41", "Stars tonight", 1200, "2026-11-02T08:00:00.000", 1)
        addEpisode("201", "42", "Castles", 1800, "2026-10-01T08:00:00.000", 2)
    }

    @Before
    fun prepare() = SignInPanel.prepare()

    @After
    fun tearDown() {
        SignInPanel.signOut()
        api.stop()
    }

    @Test
    fun catalogueOpensAShowWithItsEpisodesAndBackReturnsToIt() {
        val podcasts = PodcastsRun(api)
        runUntil({ podcasts.shown }) { podcasts.shows<HomepageFragment>("Stars tonight") }
        podcasts.scrollTo("Old Times")
        podcasts.scrollTo("Space Hour")
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "Stars tonight") }
        // the show's episode rows carry their download button
        val row = PodcastsRun.views(podcasts.shown!!.requireView()).first { it.id == cz.obrirel.podcast.R.id.item_episode_download }
        assertNotNull(row.findViewById(cz.obrirel.podcast.R.id.item_episode_download_button))

        // back leaves the show for the podcasts' home page, within podcasts
        podcasts.activity.onBackPressed()
        runUntil({ podcasts.shown }) { podcasts.shown is HomepageFragment }
        assertEquals(AppModule.PODCAST, podcasts.activity.navigationManager.currentAppComponent.value)
    }

    @Test
    fun searchListsTheShowsAndEpisodesFound() {
        val podcasts = PodcastsRun(api)
        runUntil { podcasts.shows<HomepageFragment>("Stars tonight") }
        podcasts.shown!!.requireView().findViewById<android.view.View>(cz.obrirel.podcast.R.id.search_bar_layout).performClick()
        runUntil({ podcasts.shown }) { podcasts.shown is SearchFragment }
        podcasts.shown!!.requireView().findViewById<EditText>(cz.obrirel.podcast.R.id.search_edit_text).setText("space")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<SearchFragment>("Space Hour") }
        assertTrue("Old Times" !in texts(podcasts.shown!!.requireView()))
    }

    @Test
    fun followOffersSignInAndFollowsTheShowOnceSignedIn() {
        val podcasts = PodcastsRun(api)
        runUntil { podcasts.shown is HomepageFragment }
        podcasts.scrollTo("Space Hour")
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown }) { podcasts.shows<ChannelDetailFragment>("Stars tonight") }
        val follow = { podcasts.shown!!.requireView().findViewById<android.view.View>(cz.obrirel.podcast.R.id.subs_button) }

        // signed out, following offers the sign-in, which opens the app's sign-in panel
        follow().performClick()
        val offer = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(cz.obrirel.podcast.R.id.login) != null } }
        runUntil({ ShadowDialog.getShownDialogs() }) { offer() != null }
        offer()!!.findViewById<TextView>(cz.obrirel.podcast.R.id.login).performClick()
        SignInPanel.signIn(podcasts.activity)
        // signed in, the show the user wanted to follow is followed
        runUntil({ api.isSubscribed("41") }) { api.isSubscribed("41") }

        // signed in, a tap on another show's button follows it, and another tap unfollows it
        podcasts.activity.onBackPressed()
        runUntil { podcasts.shown is HomepageFragment }
        podcasts.scrollTo("Old Times")
        podcasts.click("Old Times")
        runUntil({ podcasts.shown }) { podcasts.shows<ChannelDetailFragment>("Castles", podcasts.activity.getString(cz.obrirel.podcast.R.string.follow)) }
        follow().performClick()
        runUntil({ api.isSubscribed("42") }) { api.isSubscribed("42") }
        runUntil { podcasts.shows<ChannelDetailFragment>(podcasts.activity.getString(cz.obrirel.podcast.R.string.followed)) }
        follow().performClick()
        runUntil({ api.isSubscribed("42") }) { !api.isSubscribed("42") }
    }

    @Test
    fun podcastLinkOpensItsShow() {
        val podcasts = PodcastsRun(api, "https://podcasts.example/podcast/space-hour")
        runUntil({ podcasts.activity.supportFragmentManager.fragments.map { it.toString() + " " + (it as? cz.obrirel.podcast.view.SPodcastFragment)?.childFragmentManager?.findFragmentById(cz.obrirel.podcast.R.id.my_nav_host_fragment)?.childFragmentManager?.let { m -> m.fragments.toString() + " primary=" + m.primaryNavigationFragment } } }) { podcasts.shows<ChannelDetailFragment>("Space Hour", "Stars tonight") }
        assertEquals(AppModule.PODCAST, podcasts.activity.navigationManager.currentAppComponent.value)
    }
}
