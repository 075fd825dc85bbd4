/*
 * Fetches the current user's recommended episodes in one unpaged query and emits them one by one
 * as episode models, in the order the edges arrive.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import org.json.JSONArray
import org.json.JSONObject

open class PodcastRecommendedEpisodesRequest(context: Context) : BasePodcastRequest<PodcastEpisodeModel>(context) {

    override val query: String
        get() = "fragment EpisodeFragment on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }}" +
                "query userRecommendedEpisodes {" +
                "  user {" +
                "    recommendedEpisodes {" +
                "      edgeCount" +
                "      edges {" +
                "        node {" +
                "          ...EpisodeFragment" +
                "        }" +
                "      }" +
                "    }" +
                "  }" +
                "}"

    /**
     * The query declares no variables, so none are sent.
     */
    override fun getVariables(): JSONObject? = null

    override fun onData(data: JSONObject): Flow<PodcastEpisodeModel> {
        val models = mutableListOf<PodcastEpisodeModel>()
        val recommendedEpisodes = data.optJSONObject("user")?.optJSONObject("recommendedEpisodes")
        val array = recommendedEpisodes?.optJSONArray("edges") ?: JSONArray()
        // Edges whose node is not an object are skipped; missing recommendedEpisodes or edges give
        // an empty array and so a flow that completes without emitting.
        for (i in 0 until array.length()) {
            array.optJSONObject(i)?.optJSONObject("node")
                ?.let {
                    models.add(PodcastEpisodeModel(it, context))
                }
        }
        // All models are built before the flow is returned, so parsing finishes before any
        // collector runs.
        return models.asFlow()
    }
}
