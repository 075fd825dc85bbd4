/*
 * Fetches a single episode by id with the shared episode fragment, including user progress fields
 * such as user_current_time and finished, and emits it as one episode model. getVariables supplies
 * only the id.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import org.json.JSONObject

class PodcastEpisodeDetailRequest(context: Context, val id: String): BasePodcastEpisodeRequest<PodcastEpisodeModel>(context) {
    override val query: String
        get() = "fragment EpisodeFragment on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }}query episode(\$id: ID!) {  episode(id: \$id) {    ...EpisodeFragment  }}"

    override fun getVariables(): JSONObject = JSONObject().put("id", id)

    /**
     * A missing or non-object episode gives an empty flow rather than an error, so collectors must
     * handle receiving nothing.
     */
    override fun onData(data: JSONObject): Flow<PodcastEpisodeModel> {
        val episodeData = data.optJSONObject("episode")
        return if (episodeData != null) {
            flowOf(PodcastEpisodeModel(episodeData, context))
        } else {
            emptyFlow()
        }
    }
}
