/*
 * Fetches the user's recommended channels together with each channel's similar episodes in one
 * unpaged GraphQL call. getVariables supplies the channel count, the per-channel episode count and
 * the episode order from the subclass. onData builds one PodcastChannelModel per recommended
 * channel node. The similarEpisodes list stays nested inside each node handed to
 * PodcastChannelModel, and this class never reads it, so the flow emits channels, not episodes.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import org.json.JSONArray
import org.json.JSONObject

abstract class BasePodcastSimilarEpisodesRequest(context: Context): BasePodcastRequest<PodcastChannelModel>(context) {

    /**
     * Both fragments are defined here because ChannelFragment is spread on each channel node and
     * EpisodeFragment on each nested similar-episode node; GraphQL rejects a document that spreads
     * an undefined fragment.
     */
    override val query: String =
        "fragment ChannelFragment on Channel {" +
        "  id" +
        "  title" +
        "  link" +
        "  slug" +
        "  permalink" +
        "  subtitle" +
        "  description_html" +
        "  image_url" +
        "  author_name" +
        "  userSubscribed" +
        "  userUnlistenedSubscribedEpisodesCount" +
        "  webCategories {" +
        "    edges {" +
        "      node {" +
        "        id" +
        "        name" +
        "        slug" +
        "        image_url" +
        "      }" +
        "    }" +
        "  }" +
        "  episodes( filterBy: { includeRestricted: true }) { edgeCount }" +
        "}" +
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
        "query similarEpisodes(" +
        "  \$channelsTake: Int, " +
        "  \$episodesTake: Int, " +
        "  \$episodesOrderBy: EpisodeOrderByInput" +
        ") {" +
        "  user {" +
        "    recommendedChannels(" +
        "      take: \$channelsTake" +
        "    ) {" +
        "      edges {" +
        "        node {" +
        "          ...ChannelFragment" +
        "          similarEpisodes (" +
        "            take: \$episodesTake," +
        "            orderBy: \$episodesOrderBy" +
        "          ) {" +
        "            edges {" +
        "              node {" +
        "                ...EpisodeFragment" +
        "              }" +
        "            }" +
        "          }" +
        "        }" +
        "      }" +
        "    }" +
        "  }" +
        "}"

    /**
     * For example, channelsTake 5 and episodesTake 3 ask for five recommended channels and up to
     * three similar episodes for each, ordered by episodesOrderBy.
     */
    override fun getVariables(): JSONObject = JSONObject()
            .put("channelsTake", channelsTake)
            .put("episodesTake", episodesTake)
            .put("episodesOrderBy", episodesOrderBy.toJSONObject())

    override fun onData(data: JSONObject): Flow<PodcastChannelModel> {
        val models = arrayListOf<PodcastChannelModel>()
        // If user, recommendedChannels or edges is missing, this yields an empty array; entries
        // without a node object are skipped.
        val edges = data.optJSONObject("user")
            ?.optJSONObject("recommendedChannels")
            ?.optJSONArray("edges") ?: JSONArray()
        (0 until edges.length()).forEach { index ->
            edges.optJSONObject(index)
                ?.optJSONObject("node")
                ?.let { node ->
                    PodcastChannelModel(node, context).let(models::add)
                }
        }

        // Channels keep the order of the response's edges array.
        return models.asFlow()
    }

    abstract val channelsTake: Int
    abstract val episodesTake: Int
    abstract val episodesOrderBy: EpisodeOrderByInput
}
