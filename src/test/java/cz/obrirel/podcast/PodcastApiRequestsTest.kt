/*
 * Calls the catalogue requests directly against a local podcast API. It covers categories, popular
 * shows, paged and ranked episode lists, and episode and show details. It also covers what happens
 * on unknown ids, GraphQL errors without extensions, and HTTP errors. Setup loads three
 * categories, three shows and six episodes. It then resets the process-wide auth state and points
 * every podcast request at the server, so each test starts from the same state. Each call() is
 * collected with runBlocking. Paging requests keep their position between calls, so calling again
 * returns the next page.
 */
package cz.obrirel.podcast

import cz.obrirel.common.error.IHttpErrorListener
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.media.podcast.request.BasePodcastRequest
import cz.obrirel.common.media.podcast.request.MostListenedRequest
import cz.obrirel.common.media.podcast.request.PodcastChannelBySlugRequest
import cz.obrirel.common.media.podcast.request.PodcastEpisodeDetailRequest
import cz.obrirel.common.media.podcast.request.PodcastPlaybackDataRequest
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.podcast.request.ChannelDetailEpisodesRequest
import cz.obrirel.podcast.request.HomepageCategoryRequest
import cz.obrirel.podcast.request.HomepagePopularChannelsRequest
import cz.obrirel.podcast.server.PodcastApiServer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import cz.obrirel.auth.SignInFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The podcast catalogue as the app's requests read it from the podcast API. */
@RunWith(RobolectricTestRunner::class)
class PodcastApiRequestsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: PodcastApiServer

    @Before
    fun setUp() {
        // the account manager lives as long as the process: it must talk to the sign-in stand-in
        SignInFlow.prepare()
        api = PodcastApiServer().apply {
            addCategory("1", "Science")
            addCategory("2", "History")
            addCategory("3", "Cooking") // no shows yet
            addChannel("41", "Space Hour", "Jana Nova", "1")
            addChannel("42", "Old Times", "Petr Stary", "2")
            addChannel("43", "Lab Notes", "Eva Mala", "1")
            // Episodes 101 to 105 of show 41 are titled Space 1 to Space 5, dated on successive
            // days and ranked 1 to 5. Newest first therefore starts at Space 5.
            for (i in 1..5) addEpisode("10$i", "41", "Space $i", 1200, "2026-11-0${i}T08:00:00.000", i)
            addEpisode("201", "42", "Castles", 1800, "2026-10-01T08:00:00.000", 9)
        }
        // what the host app sets up for the library
        BaseAuthRequest.scope = "identity"
        // the auth state is shared by the whole process
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        BasePodcastRequest.podcastBackend = api.url()
    }

    @After
    fun tearDown() = api.stop()

    @Test
    fun homeListsCategoriesWithShowsAndTheMostPopularShows() = runBlocking {
        val categories = HomepageCategoryRequest(app).call().toList()
        // Cooking is absent because categories without shows are not listed.
        assertEquals(setOf("Science", "History"), categories.map { it.name }.toSet())

        val channels = HomepagePopularChannelsRequest(app, episodesTake = 2, channelsTake = 2).call().toList()
        // With channelsTake = 2 only two of the three shows come back, and Lab Notes, which has no
        // episodes, is the one left out. With episodesTake = 2, Space Hour brings only its two
        // newest episodes.
        assertEquals(listOf("Space Hour", "Old Times"), channels.map { it.title })
        assertEquals(listOf("Space 5", "Space 4"), channels.first().episodes.map { it.title })
    }

    @Test
    fun showEpisodesComePageByPageNewestFirst() = runBlocking {
        val request = ChannelDetailEpisodesRequest(app, 41, "desc", take = 3)

        val first = request.call().toList()
        assertEquals(listOf("Space 5", "Space 4", "Space 3"), first.map { it.title })
        // 3 of 5 episodes were taken, so another page remains.
        assertTrue(request.hasNext)

        val second = request.call().toList()
        assertEquals(listOf("Space 2", "Space 1"), second.map { it.title })
        assertFalse(request.hasNext)
        // edgeCount is the server's total of 5, not the 2 episodes on this last page.
        assertEquals(5, request.edgeCount)
    }

    @Test
    fun mostListenedEpisodesComeOnceByRank() = runBlocking {
        val request = MostListenedRequest(app)

        // Ranks 1 to 5 and then 9 put Castles last. All six fit on one page, so hasNext is false.
        assertEquals(listOf("Space 1", "Space 2", "Space 3", "Space 4", "Space 5", "Castles"), request.call().toList().map { it.title })
        assertFalse(request.hasNext)
        // the next page goes on after the last episode shown
        assertEquals(emptyList<Any>(), request.call().toList())
    }

    @Test
    fun episodeAndShowDetails() = runBlocking {
        val episode = PodcastEpisodeDetailRequest(app, "201").call().toList().single()
        assertEquals("Castles", episode.title)
        // The server gives 1800 seconds and the model holds milliseconds: 1800 × 1000 = 1 800 000.
        assertEquals(1_800_000L, episode.duration)
        assertEquals("Old Times", episode.channelTitle)

        // The slug space-hour resolves to show 41, which has 5 episodes.
        val channel = PodcastChannelBySlugRequest(app, "space-hour").call().toList().single()
        assertEquals("41", channel.id)
        assertEquals(5, channel.episodesTotal)
    }

    @Test
    fun unknownEpisodeGivesNothing() = runBlocking {
        // An unknown id yields an empty result rather than an exception.
        assertEquals(emptyList<Any>(), PodcastEpisodeDetailRequest(app, "999").call().toList())
    }

    @Test
    fun unknownEpisodeHasNoStreamAndReportsAnError() = runBlocking {
        var errors = 0
        val listener = object : IUniversalErrorListener {
            override fun onAnyError() {
                errors++
            }
        }
        val request = PodcastPlaybackDataRequest(app, "999", false).apply { setUniversalErrorHandler(listener) }

        assertEquals(emptyList<Any>(), request.call().toList())
        // The failed lookup reports exactly one error to the universal listener.
        assertEquals(1, errors)
    }

    @Test
    fun anErrorWithoutExtensionsKeepsTheAnswersData() = runBlocking {
        // GraphQL lets an error entry leave out "extensions"; the data beside it still counts
        val answer = """{"data":{"webCategories":{"edgeCount":1,"edges":[{"node":{"id":"1","name":"Science"}}]}},""" +
            """"errors":[{"message":"Some shows could not be loaded"}]}"""

        // handleResponse parses a raw answer without any server, so the error entry that lacks
        // extensions can be passed in directly.
        assertEquals(listOf("Science"), HomepageCategoryRequest(app).handleResponse(answer).toList().map { it.name })
    }

    @Test
    fun httpErrorIsReportedToTheListenerWithItsStatus() = runBlocking {
        // A path the server does not serve makes it answer with status 404.
        BasePodcastRequest.podcastBackend = api.url("/no-such-endpoint")
        val statuses = mutableListOf<Int>()
        val listener = object : IHttpErrorListener {
            override fun httpError(message: String, status: Int) {
                statuses.add(status)
            }
        }
        val request = PodcastEpisodeDetailRequest(app, "201").apply { httpErrorListener = listener }

        assertEquals(emptyList<Any>(), request.call().toList())
        assertEquals(listOf(404), statuses)
    }
}
