/*
 * Loads the header data for one episode by numeric id and emits it as a flow. Unlike the paging
 * requests here, it overrides onData directly and yields either a single episode model or nothing.
 */
package cz.obrirel.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import android.content.Context

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.BasePodcastRequest

import org.json.JSONObject

class EpisodeDetailHeaderRequest(context: Context, private val id: Int) : BasePodcastRequest<PodcastEpisodeModel>(context) {

    /**
     * The escaped \$ keeps the GraphQL variable name literal inside an ordinary Kotlin string.
     */
    override val query: String = "fragment EpisodeFragmentHeader on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }  description_html}  query episodeDetailHeader(    \$id: ID!  ) {    episode(id: \$id) {      ...EpisodeFragmentHeader    }  }"

    override fun getVariables(): JSONObject = JSONObject()
        .put("id", id)

    override fun onData(data: JSONObject): Flow<PodcastEpisodeModel> {
        val episodeData = data.optJSONObject("episode")
        // A missing episode object, for example for an unknown id, produces an empty flow instead
        // of a model built from null.
        if (episodeData != null) {
            val episodeModel = PodcastEpisodeModel(episodeData, context)
            return flowOf(episodeModel)
        }
        return emptyFlow()
    }

}
