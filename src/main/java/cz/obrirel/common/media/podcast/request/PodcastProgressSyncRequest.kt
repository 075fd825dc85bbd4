/*
 * Queries the user's playback position and finished state for one episode and wraps the result for
 * progress syncing.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import android.content.Context
import cz.obrirel.common.media.model.MediaProgressWrap
import org.json.JSONObject

class PodcastProgressSyncRequest(context: Context, private val mediaIdList: List<String>) : BasePodcastEpisodeRequest<MediaProgressWrap>(context) {

    override val query: String
        get() = "query getEpisode(\$id: ID!) {" +
                "  episode(id: \$id) {" +
                "    id" +
                "    user_current_time" +
                "    finished" +
                "    user_current_time_timestamp" +
                "  }" +
                "}"

    /**
     * Only the first id of the list is sent; with an empty list, put receives null and the id key
     * is left out.
     */
    override fun getVariables(): JSONObject = JSONObject()
            .put("id", mediaIdList.firstOrNull())

    override fun onData(data: JSONObject): Flow<MediaProgressWrap> {
        // One wrap is always emitted, even when the episode object is missing.
        return flowOf(MediaProgressWrap(data.optJSONObject("episode"), true))
    }
}
