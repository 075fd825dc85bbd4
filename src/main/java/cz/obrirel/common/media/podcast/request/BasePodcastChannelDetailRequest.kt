/*
 * Loads one channel by id together with a page of its episodes, paging through those episodes with
 * a cursor kept on the request. getVariables sends the stored cursor, and parseData replaces it
 * with the page's endCursor. Calls must therefore alternate between building variables and parsing
 * a response for the pages to advance. The returned list always holds exactly one channel model.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import org.json.JSONException
import org.json.JSONObject

abstract class BasePodcastChannelDetailRequest(context: Context): BasePodcastPagingRequest<PodcastChannelModel>(context) {

    /**
     * Only the nested episodes connection is paged here; the channel itself is selected by the
     * non-null $id.
     */
    override val query: String get() = """
        fragment EpisodeFragment on Episode {
            id
          slug
          spl_url
          duration
          title
          image_url
          publication_date
          user_current_time
          finished
          user_current_time_timestamp
          episode
          link
          rank
          permalink
          likeButtonUrl
          discussionUrl
          unlistenedSubscribed
          channel {
            id
            title
            image_url
            author_name
            slug
          }
        }
        fragment ChannelWithEpisodesFragment on Channel {
          id
          title
          link
          slug
          permalink
          subtitle
          description_html
          image_url
          author_name
          userSubscribed
          webCategories {
            edges {
              node {
                id
                name
                slug
                image_url
              }
            }
          }
          episodes(
            cursor: ${'$'}channelEpisodesCursor, 
            take: ${'$'}channelEpisodesTake, 
            orderBy: ${'$'}channelEpisodesOrder
            skip: ${'$'}channelEpisodesSkip
          ) {
            edgeCount
              pageInfo {
                endCursor
                hasNextPage
              }
            edges {
              node {
                ...EpisodeFragment
              }
            }
          }
        }
        query channelDetail(
          ${'$'}id: ID!, 
          ${'$'}channelEpisodesTake: Int, 
          ${'$'}channelEpisodesCursor: Cursor, 
          ${'$'}channelEpisodesSkip: Int, 
          ${'$'}channelEpisodesOrder: EpisodeOrderByInput
        ) {
          channel(id: ${'$'}id) {
            ...ChannelWithEpisodesFragment
          }
        }
    """.trimIndent().replace("\n", "")

    abstract val id: String
    abstract val take: Int
    /**
     * Besides being sent as channelEpisodesOrder, its direction is passed to PodcastChannelModel
     * in parseData.
     */
    abstract val episodesOrder: EpisodeOrderByInput

    /**
     * Builds the variables from scratch instead of calling super. It sends skip 0 when no cursor
     * is held and 1 once one is: the first call sends a null cursor and skip 0, and after a page
     * ending at cursor X the next call sends X and skip 1.
     */
    @Throws(JSONException::class)
    override fun getVariables(): JSONObject {
        return JSONObject()
            .put("channelEpisodesCursor", cursor)
            .put("channelEpisodesSkip", if (cursor == null) 0 else 1)
            .put("id", id)
            .put("channelEpisodesOrder", episodesOrder.toJSONObject())
            .put("channelEpisodesTake", take)
    }

    override fun parseData(data: JSONObject): List<PodcastChannelModel> {
        val channelObj = data.optJSONObject("channel")
        // The model is constructed even when the channel key is absent, in which case it receives
        // a null object.
        val channel = PodcastChannelModel(channelObj, context, episodesOrder.direction)
        val episodes = channelObj?.optJSONObject("episodes")
        edgeCount = episodes?.optInt("edgeCount")
        val pageInfo = episodes?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        // Here a pageInfo lacking hasNextPage gives false, while a missing pageInfo gives true.
        // edgeCount counts the channel's episodes, not channels.
        hasNext = pageInfo?.optBoolean("hasNextPage") ?: true

        return listOf(channel)
    }
}
