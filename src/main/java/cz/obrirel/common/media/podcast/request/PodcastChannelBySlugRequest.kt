/*
 * Loads one podcast channel by its slug and emits it as a single channel model. The query sends a
 * fragment with the channel's descriptive fields, subscription state, categories and an episode
 * count, and getVariables passes only the slug.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import org.json.JSONObject

class PodcastChannelBySlugRequest(context: Context, val slug: String): BasePodcastRequest<PodcastChannelModel>(context) {
    /**
     * The episodes selection filters with includeRestricted: true and reads only edgeCount, so the
     * count includes restricted episodes and no episode data is fetched.
     */
    override val query: String
        get() = "fragment ChannelFragment on Channel {" +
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
                "query GetChannelBySlug(\$slug: String!) {" +
                "  channelBySlug(slug: \$slug) {" +
                "    ...ChannelFragment" +
                "  }" +
                "}"

    override fun getVariables(): JSONObject = JSONObject().put("slug", slug)

    /**
     * When channelBySlug is absent or not an object, the flow completes without a value and
     * nothing is sent to an error handler.
     */
    override fun onData(data: JSONObject): Flow<PodcastChannelModel> {
        val channelData = data.optJSONObject("channelBySlug")
        return if (channelData != null) {
            flowOf(PodcastChannelModel(channelData, context))
        } else {
            emptyFlow()
        }
    }
}
