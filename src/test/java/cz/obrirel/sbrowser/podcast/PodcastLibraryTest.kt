package cz.obrirel.sbrowser.podcast

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.offline.DownloadRequest
import cz.obrirel.common.media.service.MediaServiceHandlingScreen
import cz.obrirel.exo2.DownloadServiceExo2
import cz.obrirel.podcast.R
import cz.obrirel.podcast.view.ChannelDetailFragment
import cz.obrirel.podcast.view.EpisodeDetailFragment
import cz.obrirel.podcast.view.HomepageFragment
import cz.obrirel.podcast.view.widget.UserAvatarImageLayout
import cz.obrirel.sbrowser.SignInPanel
import cz.obrirel.sbrowser.navigation.AppModule
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.runUntil
import cz.obrirel.sbrowser.podcast.PodcastsRun.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The listener's own podcasts, from the bottom bar: following a show, back within podcasts, downloads
 * (in the order of their names: a user signed in from the start works only in the test
 * process's first app, as the sign-in part's singletons outlive a test's app).
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PodcastLibraryTest {
    private val api = PodcastsRun.twoShows()

    @Before
    fun prepare() = SignInPanel.prepare()

    @After
    fun tearDown() {
        SignInPanel.signOut()
        api.stop()
    }

    private fun PodcastsRun.openShow(title: String, episode: String) {
        runUntil({ shown }) { shown is HomepageFragment }
        scrollTo(title)
        click(title)
        runUntil({ shown?.view?.let { texts(it) } }) { shows<ChannelDetailFragment>(title, episode) }
    }

    @Test
    fun followOfASignedInListenerIsSentAndStays() {
        // signed in before podcasts open, as a returning user (signed out, the offer of the sign-in is
        // PodcastScreensTest's)
        SignInPanel.signInDirectly()
        val podcasts = PodcastsRun(api)
        podcasts.openShow("Old Times", "Castles")
        val following = podcasts.activity.getString(R.string.followed)
        podcasts.shown!!.requireView().findViewById<View>(R.id.subs_button).performClick()
        runUntil({ api.isSubscribed("42") }) { api.isSubscribed("42") && podcasts.shows<ChannelDetailFragment>(following) }

        // the follow stays: the show opened again reads it from the API
        podcasts.activity.onBackPressed()
        podcasts.openShow("Old Times", "Castles")
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) { podcasts.shows<ChannelDetailFragment>(following) }
        assertTrue(api.isSubscribed("42"))
    }

    @Test
    fun showThatCannotLoadShowsItsErrorScreen() {
        val podcasts = PodcastsRun(api)
        runUntil({ podcasts.shown }) { podcasts.shown is HomepageFragment }
        podcasts.scrollTo("Space Hour")
        // the API goes away: the show's episodes fail to load (as the follow of a user without a token did)
        api.stop()
        podcasts.click("Space Hour")
        runUntil({ podcasts.shown }) {
            podcasts.shown is ChannelDetailFragment && podcasts.shown!!.requireView().findViewById<ViewGroup>(R.id.error_container).childCount > 0
        }
        assertEquals(View.GONE, podcasts.shown!!.requireView().findViewById<View>(R.id.subs_button).visibility)
    }

    @Test
    fun theBackKeyReturnsWithinPodcastsOneScreenAtATime() {
        val podcasts = PodcastsRun(api)
        podcasts.openShow("Space Hour", "Stars tonight")
        podcasts.click("Stars tonight", R.id.item_episode_title)
        runUntil({ podcasts.shown }) { podcasts.shown is EpisodeDetailFragment }

        // each back leaves one screen: the episode for its show, the show for the podcasts' home
        podcasts.activity.onBackPressed()
        runUntil({ podcasts.shown }) { podcasts.shows<ChannelDetailFragment>("Space Hour") }
        assertEquals(AppModule.PODCAST, podcasts.activity.navigationManager.currentAppComponent.value)
        podcasts.activity.onBackPressed()
        runUntil({ podcasts.shown }) { podcasts.shown is HomepageFragment }
        assertEquals(AppModule.PODCAST, podcasts.activity.navigationManager.currentAppComponent.value)
    }

    @Test
    fun theDownloadButtonHandsTheEpisodeToTheDownloadServiceAndItsScreenOpens() {
        val podcasts = PodcastsRun(api)
        podcasts.openShow("Space Hour", "Stars tonight")
        PodcastsRun.views(podcasts.shown!!.requireView()).first { it.id == R.id.item_episode_download_button }.performClick()
        // signed out, the offer downloads the episode without the sign-in
        val offer = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.download) != null } }
        runUntil({ ShadowDialog.getShownDialogs() }) { offer() != null }
        offer()!!.findViewById<View>(R.id.download).performClick()

        // the download service is started with the episode's download
        val app = shadowOf(podcasts.activity.application)
        val seen = ArrayList<Intent>()
        runUntil({ seen }) {
            generateSequence { app.nextStartedService }.forEach { seen += it }
            seen.any { it.component?.className == DownloadServiceExo2::class.java.name }
        }
        val request = seen.single { it.component?.className == DownloadServiceExo2::class.java.name }
            .getParcelableExtra<DownloadRequest>("download_request")!!
        // the episode's audio, found through its stream's playlist, under the stream's address
        assertEquals(api.url("/stream/101/"), request.id)
        assertEquals(api.url("/audio/101.wav"), request.uri.toString())
        assertEquals(listOf("101"), (podcasts.activity as MediaServiceHandlingScreen).mediaPlaybackManager!!.downloadsList.map { it.media.mediaId })

        // the episode's own screen opens with its discussion, whose avatar frames a premium user's crown
        podcasts.click("Stars tonight", R.id.item_episode_title)
        runUntil({ podcasts.shown?.view?.let { texts(it) } }) {
            podcasts.shown is EpisodeDetailFragment && PodcastsRun.views(podcasts.shown!!.requireView()).any { it is UserAvatarImageLayout }
        }
    }
}
