/*
 * Requests episodes from the user's subscribed channels one page at a time, sending a filter, an
 * order and a page size from the subclass along with the inherited cursor and skip. parseData
 * reads user.subscriptionEpisodes, updates the shared edgeCount, cursor and hasNext, and maps each
 * edge node to a PodcastEpisodeModel; the parent's onData turns that list into a flow. Query and
 * parsing match BasePodcastEpisodesRequest, except that the connection sits under user rather than
 * at the top level.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import org.json.JSONArray
import org.json.JSONObject

/**
 * Used to load episodes of subscribed channels, paged.
 */
abstract class BasePodcastSubscriptionEpisodesRequest(context: Context): BasePodcastPagingRequest<PodcastEpisodeModel>(context) {

    /**
     * These keys must match the query's $episodeFilter, $episodeOrder and $take names; a key that
     * does not match leaves that variable unset.
     */
    override fun getVariables(): JSONObject = super.getVariables()
            .put("episodeFilter", episodeFilter.toJSONObject())
            .put("episodeOrder", episodeOrder.toJSONObject())
            .put("take", take)

    override val query: String =
        "fragment EpisodeFragment on Episode {" +
        "    id" +
        "  slug" +
        "  spl_url" +
        "  duration" +
        "  title" +
        "  image_url" +
        "  publication_date" +
        "  user_current_time" +
        "  finished" +
        "  user_current_time_timestamp" +
        "  episode" +
        "  link" +
        "  rank" +
        "  permalink" +
        "  likeButtonUrl" +
        "  discussionUrl" +
        "  unlistenedSubscribed" +
        "  channel {" +
        "    id" +
        "    title" +
        "    image_url" +
        "    author_name" +
        "    slug" +
        "  }" +
        "}" +
        "query subscriptionEpisodes(" +
        "  \$cursor: Cursor, " +
        "  \$episodeFilter: EpisodeFilterByInput, " +
        "  \$episodeOrder: EpisodeOrderByInput, " +
        "  \$skip: Int, " +
        "  \$take: Int, " +
        ") {" +
        "  user {" +
        "    subscriptionEpisodes(" +
        "      cursor: \$cursor" +
        "      filterBy: \$episodeFilter" +
        "      orderBy: \$episodeOrder" +
        "      skip: \$skip" +
        "      take: \$take" +
        "    ) {" +
        "      edgeCount" +
        "      pageInfo {" +
        "        endCursor" +
        "        hasNextPage" +
        "      }" +
        "      edges {" +
        "        node {" +
        "          ...EpisodeFragment" +
        "        }" +
        "      }" +
        "    }" +
        "  }" +
        "}"

    override fun parseData(data: JSONObject): List<PodcastEpisodeModel> {
        val models = arrayListOf<PodcastEpisodeModel>()
        // If user or subscriptionEpisodes is absent, edgeCount and cursor become null, hasNext
        // becomes true and the list is empty, so the next call asks for the first page again with
        // skip 0.
        val episodes = data.optJSONObject("user")
                ?.optJSONObject("subscriptionEpisodes")
        edgeCount = episodes?.optInt("edgeCount")

        val pageInfo = episodes?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        // A pageInfo lacking hasNextPage leaves hasNext as it was.
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true

        // Edges without a node object are skipped, and the remaining episodes keep their response
        // order.
        val edges = episodes?.optJSONArray("edges") ?: JSONArray()
        (0 until edges.length()).forEach { index ->
            edges.optJSONObject(index)
                    ?.optJSONObject("node")
                    ?.let { episodeData ->
                        PodcastEpisodeModel(episodeData, context)
                                .also(models::add)
                    }
        }

        return models
    }

    abstract val episodeFilter: EpisodeFilterByInput
    abstract val episodeOrder: EpisodeOrderByInput
    abstract val take: Int
}
