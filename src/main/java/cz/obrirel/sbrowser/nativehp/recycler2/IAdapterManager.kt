/*
 * Declares the contract for the object that assembles the native home page into one ConcatAdapter.
 * It has setUp and tearDown taking a Context, nullable suspend observe calls that push new section
 * data, direct box updates and deletions, and lookups of adapter positions for the header and box
 * titles.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import cz.obrirel.sbrowser.nativehp.model.DiscussionResponse
import cz.obrirel.sbrowser.nativehp.model.EmailDataWrapper
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.model.Vote
import cz.obrirel.sbrowser.nativehp.model.WeatherResponse
import androidx.recyclerview.widget.ConcatAdapter

interface IAdapterManager {

    fun getAdapter(): ConcatAdapter

    fun setUp(context: Context)

    fun tearDown(context: Context)

    fun withContentType(contentType: Int?)

    /**
     * Like every observe call, this suspends and must run inside a coroutine; null input is
     * accepted.
     */
    suspend fun observeWeather(weatherDays: List<WeatherResponse.Day>?)

    suspend fun observeFeedArticles(feedPosts: FeedResponse.Posts?)

    suspend fun observeBoxes(userBoxes: List<UserResponse.Box>?)

    fun updateBox(box: UserResponse.Box)

    fun deleteBox(box: UserResponse.Box)

    suspend fun observeCalendar(calendar: UserResponse.Calendar?)

    fun withEmailDataWrapper(emailDataWrapper: EmailDataWrapper)

    fun withFeedSelection(which: Int)

    suspend fun observeDiscussions(discussions: List<Pair<String?, DiscussionResponse.Item?>>?)

    suspend fun observeLikeVotes(likeVotes: List<Pair<String?, Vote?>>?)

    fun getBoxTitleViewHolderIndex(box: UserResponse.Box): Int

    fun getHeaderViewHolderIndex(): Int
}
