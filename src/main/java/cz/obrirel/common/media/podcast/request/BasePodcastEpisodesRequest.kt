/*
 * Builds and parses a paged GraphQL query for episodes from the top-level episodes field.
 * getVariables adds the filter, order and page size from the subclass to the cursor and skip from
 * BasePodcastPagingRequest. parseData reads one response page, stores edgeCount, cursor and
 * hasNext for the next call, and maps each edge node to a PodcastEpisodeModel. Each response must
 * be parsed before the next getVariables call, because the cursor that call sends comes from that
 * parse.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import org.json.JSONArray
import org.json.JSONObject

abstract class BasePodcastEpisodesRequest (context: Context) : BasePodcastPagingRequest<PodcastEpisodeModel>(context) {
    /**
     * Extends the parent's object, so the cursor and skip keys stay in the same variables map;
     * episodeFilter and episodeOrder are read from the subclass on every call.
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
        "query episodes(" +
        "  \$cursor: Cursor, " +
        "  \$episodeFilter: EpisodeFilterByInput, " +
        "  \$episodeOrder: EpisodeOrderByInput, " +
        "  \$skip: Int, " +
        "  \$take: Int" +
        ") {" +
        "  episodes(" +
        "    cursor: \$cursor" +
        "    filterBy: \$episodeFilter" +
        "    orderBy: \$episodeOrder" +
        "    skip: \$skip" +
        "    take: \$take" +
        "  ) {" +
        "    edgeCount" +
        "    pageInfo {" +
        "      endCursor" +
        "      hasNextPage" +
        "    }" +
        "    edges {" +
        "      node {" +
        "        ...EpisodeFragment" +
        "      }" +
        "    }" +
        "  }" +
        "}"

    override fun parseData(data: JSONObject): List<PodcastEpisodeModel> {
        val models = arrayListOf<PodcastEpisodeModel>()

        val episodes = data.optJSONObject("episodes")
        // optInt gives 0, not null, when episodes exists but has no edgeCount; edgeCount is null
        // only when episodes itself is absent.
        edgeCount = episodes?.optInt("edgeCount")
        val pageInfo = episodes?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        // A missing hasNextPage keeps the previous hasNext; a missing pageInfo or episodes object
        // sets hasNext to true.
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true

        // Edges that are not objects or have no node object are skipped, so the result can be
        // shorter than the edge array.
        val edges = episodes?.optJSONArray("edges") ?: JSONArray()
        (0 until edges.length()).forEach { index ->
            edges.optJSONObject(index)
                ?.optJSONObject("node")
                ?.let { node ->
                    PodcastEpisodeModel(node, context).let(models::add)
                }
        }

        return models
    }

    abstract val episodeFilter:EpisodeFilterByInput
    abstract val episodeOrder: EpisodeOrderByInput
    abstract val take: Int
}
