/*
 * Fetches the user's recommended podcast channels in one unpaged GraphQL call and emits them as a
 * flow of PodcastChannelModel. getVariables supplies only channelsTake from the subclass. onData
 * walks user.recommendedChannels.edges and builds one model per node. The channel fragment also
 * asks for each channel's episode edgeCount with restricted episodes included.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads podcast channels recommended to the user.
 */
abstract class BasePodcastRecommendedChannelsRequest(context: Context): BasePodcastRequest<PodcastChannelModel>(context) {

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
        "query channelsRecommended(" +
        "  \$channelsTake: Int," +
        ") {" +
        "  user {" +
        "    recommendedChannels(take: \$channelsTake) {" +
        "      edges {" +
        "        node {" +
        "          ...ChannelFragment" +
        "        }" +
        "      }" +
        "    }" +
        "  }" +
        "}"

    /**
     * Only channelsTake is sent, because the query declares no other variable.
     */
    override fun getVariables(): JSONObject = JSONObject()
            .put("channelsTake", channelsTake)

    override fun onData(data: JSONObject): Flow<PodcastChannelModel> {
        val models = arrayListOf<PodcastChannelModel>()
        // If user, recommendedChannels or edges is missing at any level, this falls back to an
        // empty array, so the flow is empty instead of failing.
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

        // The whole response is parsed before the flow is created, so collecting the flow only
        // emits models that are already built.
        return models.asFlow()
    }

    abstract val channelsTake: Int
}
