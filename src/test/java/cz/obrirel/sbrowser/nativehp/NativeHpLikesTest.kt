/*
 * Runs the home page against three local servers: the feed, a likes API and a discussion API. The
 * likes server resolves an account through the sign-in flow's server, so a vote from the signed-in
 * reader is counted for that account. Each test points HOST and the two RequestFactory endpoints
 * at these servers before starting HomePageRun. It then finds an article's view holder by its
 * title and reads the count text inside that article's buttons.
 */
package cz.obrirel.sbrowser.nativehp

import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.auth.SignInFlow
import cz.obrirel.common.server.CommentsServer
import cz.obrirel.common.server.LikesServer
import cz.obrirel.sbrowser.nativehp.http.RequestFactory
import cz.obrirel.sbrowser.nativehp.recycler2.feed.VH
import cz.obrirel.sbrowser.SignInPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An article of the feed shows its likes from the likes API and its comment count from the discussion API;
 * a signed-in reader's like is sent to the likes API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class NativeHpLikesTest {

    private val feed = FeedApiServer()
    /**
     * Votes are attributed through SignInFlow.server.accountOf, so a request from the signed-in
     * reader maps to that reader's account.
     */
    private val likes = LikesServer("/api/graphql") { SignInFlow.server.accountOf(it) }
    private val comments = CommentsServer("/graphiql")

    @After
    fun stop() {
        feed.stop()
        likes.stop()
        comments.stop()
    }

    @Test
    fun articleShowsItsLikesAndComments() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        // Two votes from accounts "7" and "8" give the count "2".
        likes.upvote("https://news.example/a1", "7")
        likes.upvote("https://news.example/a1", "8")
        // Three comments on the same link give the count "3".
        repeat(3) { comments.comment("https://news.example/a1", "Komentář $it") }
        HOST = feed.base()
        RequestFactory.LIKE_API_HOST = likes.url("")
        RequestFactory.DISCUSSION_API = comments.url("")

        val run = HomePageRun()
        run.until { views -> article(views, "Zpráva 1")?.let { count(it.likesButton) == "2" } == true }
        val holder = article(HomePageRun.views(run.root), "Zpráva 1")!!

        assertEquals("2", count(holder.likesButton))
        assertEquals("3", count(holder.discussionButton))
        // An article with no comments shows an empty count, not "0".
        assertEquals("", count(article(HomePageRun.views(run.root), "Zpráva 2")!!.discussionButton))
    }

    @Test
    fun likeFromAnArticleIsSentToTheLikesApi() {
        for (i in 1..12) feed.addArticle("a$i", "Zpráva $i", "https://news.example/a$i", "news.example")
        likes.upvote("https://news.example/a1", "7")
        HOST = feed.base()
        RequestFactory.LIKE_API_HOST = likes.url("")
        RequestFactory.DISCUSSION_API = comments.url("")
        // Signed in before the home page starts; the finally block signs out, so later tests start
        // signed out.
        SignInPanel.signInDirectly()
        try {
            val run = HomePageRun()
            // the sign-in stand-in's flow pauses the choreographer: the list lays out as the clock moves
            run.until(clockMs = 20) { views -> article(views, "Zpráva 1")?.let { count(it.likesButton) == "1" } == true }
            // One vote already exists from account "7", so "2" afterwards means the reader's own
            // vote reached the likes API.
            article(HomePageRun.views(run.root), "Zpráva 1")!!.likesButton.performClick()
            run.until(clockMs = 20) { views -> article(views, "Zpráva 1")?.let { count(it.likesButton) == "2" } == true }

            // the count is the likes API's answer to the vote
            assertEquals("2", count(article(HomePageRun.views(run.root), "Zpráva 1")!!.likesButton))
        } finally {
            SignInPanel.signOut()
        }
    }

    /**
     * Only holders of rows the list currently has attached are searched. The title must match
     * exactly, and the result is null when no such row is laid out.
     */
    private fun article(views: List<android.view.View>, title: String): VH.Feed? =
        views.filterIsInstance<RecyclerView>().flatMap { list -> (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) } }
            .filterIsInstance<VH.Feed>().firstOrNull { it.postTitle.text.toString() == title }

    /**
     * If the count view is missing, the safe call yields null, and toString() turns that into the
     * string "null".
     */
    private fun count(button: android.view.View) =
        button.findViewById<android.widget.TextView>(cz.obrirel.sbrowser.R.id.merge_post_feed_button_count)?.text.toString()
}
