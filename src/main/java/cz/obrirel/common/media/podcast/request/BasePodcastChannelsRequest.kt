/*
 * Fetches a cursor-paged list of channels, each with its own page of episodes, filtered and
 * ordered as subclasses specify. getVariables adds the filter, the orders and both page sizes on
 * top of the base class's variables. parseData records the channel-level edgeCount, cursor and
 * hasNext before turning each edge node into a PodcastChannelModel. The NoUser and UserSpecific
 * subclasses replace only the query text and keep this variable building and parsing, so their
 * queries must declare the same variable names and the same channels/pageInfo/edges shape.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BasePodcastChannelsRequest(context: Context) : BasePodcastPagingRequest<PodcastChannelModel>(context) {

    /**
     * Two separate pagings live in this query. $cursor and $skip page the channel list, while
     * $channelEpisodesCursor and $channelEpisodesSkip page episodes and are applied to every
     * channel in the page alike.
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
        query channels(
          ${'$'}channelsFilter: ChannelFilterByInput, 
          ${'$'}channelsOrder: ChannelOrderByInput, 
          ${'$'}channelEpisodesOrder: EpisodeOrderByInput, 
          ${'$'}channelsTake: Int, 
          ${'$'}channelEpisodesTake: Int, 
          ${'$'}cursor: Cursor, 
          ${'$'}skip: Int
          ${'$'}channelEpisodesCursor: Cursor, 
          ${'$'}channelEpisodesSkip: Int
        ) {
          channels(
            cursor: ${'$'}cursor, 
            take: ${'$'}channelsTake, 
            skip: ${'$'}skip, 
            filterBy: ${'$'}channelsFilter, 
            orderBy: ${'$'}channelsOrder
          ) {
            edgeCount
            pageInfo {
              hasNextPage
              endCursor
            }
            edges {
              node {
                ...ChannelWithEpisodesFragment
              }
            }
          }
        }
    """.trimIndent().replace("\n", "")

    /**
     * channelsTake bounds the channels per page and episodesTake bounds the episodes inside each
     * channel: for example, 10 and 5 request up to 50 episode nodes per page.
     */
    abstract val channelsTake: Int
    abstract val episodesTake: Int
    abstract val episodesOrder: EpisodeOrderByInput
    abstract val channelsFilter: ChannelFilterByInput
    abstract val channelsOrder: ChannelOrderByInput

    /**
     * Only the filter, the two orders and the two sizes are added here. The channel and episode
     * cursor and skip variables declared in the query are present only if super.getVariables()
     * supplies them.
     */
    @Throws(JSONException::class)
    override fun getVariables(): JSONObject {
        return  super.getVariables()
            .put("channelsFilter", channelsFilter.toJSONObject())
            .put("channelsOrder", channelsOrder.toJSONObject())
            .put("channelEpisodesOrder", episodesOrder.toJSONObject())
            .put("channelsTake", channelsTake)
            .put("channelEpisodesTake", episodesTake)
    }

    override fun parseData(data: JSONObject): List<PodcastChannelModel> {
        val channels = mutableListOf<PodcastChannelModel>()
        val channelsObj = data.optJSONObject("channels")
        // The paging state read here belongs to the channel list, and each channel's episode
        // paging stays inside its node for PodcastChannelModel. A missing hasNextPage keeps the
        // prior hasNext, and a missing pageInfo sets it to true.
        edgeCount = channelsObj?.optInt("edgeCount")
        val pageInfo = channelsObj?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true

        // Edges lacking a node object are skipped, and an absent edges array yields an empty list.
        val edges = channelsObj?.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until edges.length()) {
            val edge = edges.optJSONObject(i)
            val node = edge?.optJSONObject("node")
            if (node != null) {
                channels.add(PodcastChannelModel(node, context))
            }
        }

        return channels
    }
}
