package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import org.json.JSONObject
import unnamed.CollectableFlow
import unnamed.NoResponse
import unnamed.SuccessResponse

class PodcastEpisodeDetailRequest(context: Context, val id: String): BasePodcastEpisodeRequest<PodcastEpisodeModel>(context) {
    /**
     * This uses the same EpisodeFragment fields as the unfinished and recommended queries. Keep
     * them matched so every PodcastEpisodeModel gets the same fields.
     */
    override val query: String
        get() = "fragment EpisodeFragment on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }}query episode(\$id: ID!) {  episode(id: \$id) {    ...EpisodeFragment  }}"

    override val variables: JSONObject
        get() = JSONObject().put("id", id)

    /**
     * A missing or null episode gives NoResponse.
     */
    override fun onData(data: JSONObject): CollectableFlow<PodcastEpisodeModel> {
        val episodeData = data.optJSONObject("episode")
        return if (episodeData != null) {
            SuccessResponse(PodcastEpisodeModel(episodeData, context), 2)
        } else {
            NoResponse
        }
    }
}
