/*
 * Serves one category, two channels and three episodes from a local podcast API, points the
 * podcast requests at it and clears the static auth state, then checks what the requests return
 * before and after SignInFlow.signIn. The follow and listen calls made on the server after sign-in
 * decide what the followed-shows and unfinished-episodes requests return. Two tests fetch the
 * listener's part of a list, add a newer episode, fetch the list without a user and merge the two.
 * A last test checks that a stored profile is read only for the user it was saved for.
 */
package cz.obrirel.podcast

import cz.obrirel.auth.SignInFlow
import cz.obrirel.auth.SznUser
import cz.obrirel.auth.profile.UserInfo
import cz.obrirel.common.user.model.SznUserProfile
import cz.obrirel.common.util.CnsPrefs
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.podcast.request.HomepageCategoryEpisodesRequestNoUser
import cz.obrirel.podcast.request.HomepageCategoryEpisodesRequestUserSpecific
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestNoUser
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestUserSpecific
import cz.obrirel.podcast.request.HomepageUnfinishedEpisodesRequest
import cz.obrirel.podcast.request.SubscriptionsChannelsRequest
import cz.obrirel.podcast.server.PodcastApiServer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Followed shows and continue listening come from the podcast API once the listener is signed in. */
@RunWith(RobolectricTestRunner::class)
class SignedInPodcastRequestsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer

    @Before
    fun setUp() {
        SignInFlow.prepare()
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addChannel("43", "Lab Notes", "Eva Mala", "1")
            addEpisode("101", "41", "Space 1", 1200, "2026-11-01T08:00:00.000", 1)
            addEpisode("102", "41", "Space 2", 1200, "2026-11-02T08:00:00.000", 2)
            addEpisode("301", "43", "Lab 1", 900, "2026-11-03T08:00:00.000", 3)
        }
        // The auth request keeps its scope, full auth and client in static fields, so they are
        // reset here and again in tearDown, and a client built in one test never serves the next.
        BaseAuthRequest.scope = "r:ucet"
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        // Every podcast request built after this line asks the local server started above.
        BasePodcastRequest.podcastBackend = api.url()
    }

    @After
    fun tearDown() {
        api.stop()
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
    }

    @Test
    fun followedShowsAndContinueListeningOfTheSignedInListener() = runBlocking {
        // signed out: the API knows no listener
        assertEquals(emptyList<Any>(), SubscriptionsChannelsRequest(app).call().toList())

        // The follow and listen calls come after the sign-in. Episode 102 stops at 300 of its 1200
        // seconds, while 301 reaches 900 of 900 with true as its last argument, so only 102 is
        // expected among the unfinished episodes.
        SignInFlow.signIn()
        api.follow("41")
        api.listen("102", 300, false)
        api.listen("301", 900, true)

        assertEquals(listOf("Space Hour"), SubscriptionsChannelsRequest(app).call().toList().map { it.title })
        val unfinished = HomepageUnfinishedEpisodesRequest(app, 10).call().toList()
        assertEquals(listOf("Space 2"), unfinished.map { it.title })
    }

    @Test
    fun aCategoryTakesTheListenersPartFetchedBeforeItsNewestEpisode() = runBlocking {
        SignInFlow.signIn()
        // The listener's part is fetched before episode 103 exists, so only the category fetched
        // afterwards can hold it.
        val listenersPart = HomepageCategoryEpisodesRequestUserSpecific(app, 5).call().toList().single()
        api.addEpisode("103", "41", "Space 3", 1200, "2026-11-04T08:00:00.000", 4)
        val category = HomepageCategoryEpisodesRequestNoUser(app, 5).call().toList().single()

        category.mergeSplittableModel(listenersPart)
        // The merged list is newest first: the newer 103 from the plain fetch leads, ahead of the
        // three episodes the listener's part already had, so the merge neither drops nor
        // duplicates an entry.
        assertEquals(listOf("Space 3", "Lab 1", "Space 2", "Space 1"), category.episodes.map { it.title })
    }

    @Test
    fun aShowTakesTheListenersPartFetchedBeforeItsNewestEpisode() = runBlocking {
        SignInFlow.signIn()
        val listenersPart = HomepagePopularChannelsRequestUserSpecific(app, 5).call().toList()
        api.addEpisode("103", "41", "Space 3", 1200, "2026-11-04T08:00:00.000", 4)
        val shows = HomepagePopularChannelsRequestNoUser(app, 5).call().toList()

        // zip pairs the lists by position, which assumes both requests return the channels in the
        // same order; any unpaired tail would be skipped.
        shows.zip(listenersPart).forEach { (show, part) -> show.mergeSplittableModel(part) }
        assertEquals(listOf("Space 3", "Space 2", "Space 1"), shows.single { it.title == "Space Hour" }.episodes.map { it.title })
    }

    @Test
    fun anEarlierListenersStoredProfileIsNotTakenForTheNextOne() {
        // A profile is saved for user id 7, and a profile for user id 8 is then filled from the
        // same prefs; its null first name shows the stored data is not taken across users.
        val jana = SznUser("jana@example.cz", 7)
        CnsPrefs.getInstance(app).saveSznUserProfile(jana, UserInfo.fromJson(jana, JSONObject().put("user_id", 7).put("firstname", "Jana")))

        val petr = SznUserProfile(SznUser("petr@example.cz", 8)).apply { fillFromPrefs(app) }
        assertNull(petr.firstName)
    }
}
