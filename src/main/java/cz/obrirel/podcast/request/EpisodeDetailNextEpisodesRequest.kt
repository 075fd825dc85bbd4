/*
 * Fetches the channel of a given episode together with a page of that channel's episodes, newest
 * first, 11 at a time. getVariables builds the query variables from the fixed take and order plus
 * a cursor, and the cursor also sets the skip count. parseData returns the channel as a list of
 * zero or one models.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.BasePodcastPagingRequest
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

import org.json.JSONObject

class EpisodeDetailNextEpisodesRequest(context: Context, private val id: Int) : BasePodcastPagingRequest<PodcastChannelModel>(context) {

    /**
     * The nested episodes are paged by cursor, take, order and skip variables declared on the
     * outer query. Each episode also carries user progress fields such as user_current_time and
     * finished.
     */
    override val query: String = "fragment EpisodeFragment on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }}fragment ChannelWithEpisodesFragment on Channel {  id  title  link  slug  permalink  subtitle  description_html  image_url  author_name  userSubscribed  webCategories {    edges {      node {        id        name        slug        image_url      }    }  }  episodes(    cursor: \$channelEpisodesCursor,     take: \$channelEpisodesTake,     orderBy: \$channelEpisodesOrder    skip: \$channelEpisodesSkip  ) {    edgeCount      pageInfo {        endCursor        hasNextPage      }    edges {      node {        ...EpisodeFragment      }    }  }}  query episodeDetailNextEpisodes(    \$id: ID!,     \$channelEpisodesCursor: Cursor,     \$channelEpisodesSkip: Int,     \$channelEpisodesOrder: EpisodeOrderByInput,     \$channelEpisodesTake: Int  ) {    episode(id: \$id) {      channel {        ...ChannelWithEpisodesFragment      }    }  }"
    
    private val channelEpisodesTake: Int = 11
    private val channelEpisodesOrder: EpisodeOrderByInput = EpisodeOrderByInput("desc", "publication_date")
    /**
     * Null means paging starts at the first episode.
     */
    private var channelEpisodesCursor: String? = null

    override fun getVariables(): JSONObject = JSONObject()
        .put("id", id)
        .put("channelEpisodesCursor", channelEpisodesCursor)
        .put("channelEpisodesSkip", if (channelEpisodesCursor == null) 0 else 1)
        .put("channelEpisodesOrder", channelEpisodesOrder.toJSONObject())
        .put("channelEpisodesTake", channelEpisodesTake)

    override fun parseData(data: JSONObject): List<PodcastChannelModel> {
        val channelDataList = ArrayList<PodcastChannelModel>()
        
        // A missing episode or channel leaves the list empty rather than holding a model built
        // from null.
        data.optJSONObject("episode")?.optJSONObject("channel")?.let { channelData ->
            channelDataList.add(PodcastChannelModel(channelData, context))
        }
        
        return channelDataList
    }

}
