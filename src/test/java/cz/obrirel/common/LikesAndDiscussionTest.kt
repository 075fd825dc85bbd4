/*
 * Runs the likes and discussion requests against local LikesServer and CommentsServer instances.
 * The current user comes from SznUserProvider.APP_USER_OVERRIDE. setUp prepares SignInFlow, resets
 * BaseAuthRequest's process-wide auth state and points the requests' static endpoints at the new
 * servers. tearDown stops the servers and clears the override, so each test starts from the same
 * state. Each request's call returns a Flow that the tests collect with toList.
 */
package cz.obrirel.common

import cz.obrirel.auth.SznUser
import cz.obrirel.common.discussion.DiscussionCommentsCountRequest
import cz.obrirel.common.like.LikeMutationRequest
import cz.obrirel.common.like.LikeQueryRequest
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.server.CommentsServer
import cz.obrirel.common.server.LikesServer
import cz.obrirel.common.user.SznUserProvider
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import cz.obrirel.auth.SignInFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Like counts, the listener's own vote and discussion sizes, asked through the shared user. */
@RunWith(RobolectricTestRunner::class)
class LikesAndDiscussionTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * New servers are started for every test in setUp.
     */
    private lateinit var likes: LikesServer
    private lateinit var comments: CommentsServer

    @Before
    fun setUp() {
        // the account manager lives as long as the process: it must talk to the sign-in stand-in
        SignInFlow.prepare()
        likes = LikesServer()
        comments = CommentsServer()
        // what the host app sets up for the library
        BaseAuthRequest.scope = "identity"
        // the auth state is shared by the whole process
        BaseAuthRequest.fullAuth = null
        BaseAuthRequest.destroyAuthClient()
        // The endpoints are static fields, so they are set again to this test's server URLs.
        LikeQueryRequest.beUrl = likes.url()
        LikeMutationRequest.beUrl = likes.url()
        DiscussionCommentsCountRequest.DISCUSSION_ENDPOINT = comments.url()
    }

    @After
    fun tearDown() {
        likes.stop()
        comments.stop()
        // The pair false to null turns the user override off.
        SznUserProvider.APP_USER_OVERRIDE = false to null
    }

    @Test
    fun likesOfEpisodesAndTheListenersOwnVote() = runBlocking {
        // Users 7 and 8 upvote episode 1, and user 8 is the app user. The query must give count 2
        // and UP for episode 1, and 0 and NONE for episode 2, in the order of the requested URLs.
        likes.upvote("https://podcasts.example/episode/1", "7")
        likes.upvote("https://podcasts.example/episode/1", "8")
        SznUserProvider.APP_USER_OVERRIDE = true to SznUser("listener@example.cz", 8)

        val votes = LikeQueryRequest(app, listOf("https://podcasts.example/episode/1", "https://podcasts.example/episode/2"))
            .call().toList()

        assertEquals(listOf(2, 0), votes.map { it.upvoteCount })
        assertEquals(listOf(CurrentVote.UP, CurrentVote.NONE), votes.map { it.currentVote })
    }

    @Test
    fun listenerLikesAnEpisode() = runBlocking {
        SznUserProvider.APP_USER_OVERRIDE = true to SznUser("listener@example.cz", 9)
        // The mutation is sent for the episode's domain, given by overriding getDomain.
        val request = object : LikeMutationRequest(app, "https://podcasts.example/episode/3", CurrentVote.UP) {
            override fun getDomain() = "https://podcasts.example"
        }

        val vote = request.call().toList().single()

        // A first upvote gives a count of 1 and the user's vote UP.
        assertEquals(1, vote.upvoteCount)
        assertEquals(CurrentVote.UP, vote.currentVote)
    }

    @Test
    fun commentCountsOfOpenDiscussionsOnly() = runBlocking {
        // Only episode 1 has comments, so episode 2 is left out of the result rather than given as
        // zero.
        comments.comment("podcast-episode-1", "Great episode")
        comments.comment("podcast-episode-1", "Agreed")

        val summaries = DiscussionCommentsCountRequest(app, listOf("podcast-episode-1", "podcast-episode-2"))
            .call().toList()

        assertEquals(listOf("podcast-episode-1" to 2), summaries.map { it.canonicalString to it.count })
    }

    @Test
    fun unreachableServiceGivesNoVotes() = runBlocking {
        // With the likes server stopped, the query flow completes with no items instead of
        // throwing.
        likes.stop()

        val votes = LikeQueryRequest(app, listOf("https://podcasts.example/episode/1")).call().toList()

        assertEquals(emptyList<Any>(), votes)
    }
}
