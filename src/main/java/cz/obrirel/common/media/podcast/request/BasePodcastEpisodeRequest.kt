/*
 * Extends the base request so that each episode request also updates the episode's stored remote
 * availability. A GraphQL error with status 404 marks it unavailable, and a response carrying
 * data.episode.id marks that id available. Both updates are skipped when the context is null.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import android.content.Context
import cz.obrirel.common.error.GraphqlErrorModel
import cz.obrirel.common.media.util.MediaUtils
import org.json.JSONException
import org.json.JSONObject

abstract class BasePodcastEpisodeRequest<T>(context: Context): BasePodcastRequest<T>(context) {
    override fun handleGraphQLError(errorModel: GraphqlErrorModel) {
        super.handleGraphQLError(errorModel)
        // The episode was not found on the server, so mark it as remotely unavailable
        if (errorModel.status == 404) {
            context?.let { MediaUtils.updateMediaRemoteAvailability(context = it, errorModel.entityId.toString(), false) }
        }
    }

    @Throws(JSONException::class)
    override fun handleResponse(response: JSONObject?): Flow<T> {
        // This runs before super.handleResponse, so the availability update has already happened
        // even if later parsing throws.
        context?.let { c ->
            response?.optJSONObject("data")
                ?.optJSONObject("episode")
                ?.optString("id")
                ?.let { MediaUtils.updateMediaRemoteAvailability(context = c, it, true) }
        }
        return super.handleResponse(response)
    }
}
