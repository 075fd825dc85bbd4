/*
 * Requests the user's subscribed channels one page at a time and turns each page into
 * PodcastChannelModel objects. getVariables adds the channel order and page size to the cursor and
 * skip from BasePodcastPagingRequest. parseData reads user.subscriptions, stores edgeCount,
 * endCursor and hasNextPage in the shared paging state, and then maps the edge nodes. Unlike the
 * episode requests, it sends no filter, because the query declares none.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import org.json.JSONArray
import org.json.JSONObject

/**
 * Load all subscription channels paged.
 */
abstract class BasePodcastSubscriptionChannelsRequest(context: Context) : BasePodcastPagingRequest<PodcastChannelModel>(context) {

    /**
     * For example, take 20 with no cursor sends skip 0 and take 20; after a page arrives, the
     * stored endCursor is sent with skip 1.
     */
    override fun getVariables(): JSONObject = super.getVariables()
            .put("channelOrder", channelOrder.toJSONObject())
            .put("take", take)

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
        "query subscriptionChannels(" +
        "  \$cursor: Cursor, " +
        "  \$channelOrder: ChannelOrderByInput, " +
        "  \$skip: Int, " +
        "  \$take: Int, " +
        ") {" +
        "  user {" +
        "    subscriptions(" +
        "      cursor: \$cursor" +
        "      orderBy: \$channelOrder" +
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
        "          ...ChannelFragment" +
        "        }" +
        "      }" +
        "    }" +
        "  }" +
        "}"

    override fun parseData(data: JSONObject): List<PodcastChannelModel> {
        val models = arrayListOf<PodcastChannelModel>()

        val channels = data.optJSONObject("user")
                ?.optJSONObject("subscriptions")
        // edgeCount becomes null only when user or subscriptions is missing; a subscriptions
        // object without edgeCount gives 0.
        edgeCount = channels?.optInt("edgeCount")

        val pageInfo = channels?.optJSONObject("pageInfo")
        // A pageInfo without endCursor gives an empty string rather than null, so the next
        // getVariables call still sends skip 1.
        cursor = pageInfo?.optString("endCursor")
        // Without pageInfo, hasNext is set to true; without hasNextPage, it keeps its earlier
        // value.
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true

        val edges = channels?.optJSONArray("edges") ?: JSONArray()
        (0 until edges.length()).forEach { index ->
            edges.optJSONObject(index)
                    ?.optJSONObject("node")
                    ?.let { channelData ->
                        PodcastChannelModel(channelData, context)
                                .also(models::add)
                    }
        }

        return models
    }

    abstract val channelOrder: ChannelOrderByInput
    abstract val take: Int
}
