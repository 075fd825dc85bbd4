/*
 * Refreshes the like button and discussion URLs of an episode the caller already holds. It queries
 * them by the episode's id, writes them into that same model and emits it.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import org.json.JSONObject

open class PodcastLikeUrlRequest(
    context: Context,
    private val episode: PodcastEpisodeModel
) : BasePodcastEpisodeRequest<PodcastEpisodeModel>(context) {
    override val query: String
        get() {
            return "query getLike(\$id: ID!) {" +
                    "  episode(id: \$id){" +
                    "    likeButtonUrl" +
                    "    id" +
                    "    discussionUrl" +
                    "  }" +
                    "}"
        }

    override fun getVariables(): JSONObject = JSONObject()
            .put("id", episode.id)

    override fun onData(data: JSONObject): Flow<PodcastEpisodeModel> {
        val episodeData = data.optJSONObject("episode")
        // optString never returns null, so the identity check against JSONObject.NULL turns a JSON
        // null into a Kotlin null instead of text.
        val discussionUrl = episodeData?.optString("discussionUrl")?.takeUnless { episodeData.opt("discussionUrl") === JSONObject.NULL }
        val likeButtonUrl = episodeData?.optString("likeButtonUrl")?.takeUnless { episodeData.opt("likeButtonUrl") === JSONObject.NULL }
        // The passed model is changed in place; when the episode object is missing, both URLs are
        // overwritten with null.
        episode.discussionUrl = discussionUrl
        episode.likeButtonUrl = likeButtonUrl
        return flowOf(episode)
    }
}
