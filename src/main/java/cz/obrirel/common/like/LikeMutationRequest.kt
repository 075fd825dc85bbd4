/*
 * Sends an authenticated GraphQL POST that sets the vote state for one URL and turns the reply
 * into at most one Vote. Subclasses supply the Origin header through getDomain, and every instance
 * posts to the shared companion beUrl.
 */
package cz.obrirel.common.like

import android.content.Context
import cz.obrirel.common.like.model.CurrentVote
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.util.CommonUtil
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

abstract class LikeMutationRequest(
    context: Context,
    var url: String,
    var like: CurrentVote,
) : BaseAuthRequest<Vote>(context) {

    abstract fun getDomain(): String

    override fun createRequest(): Request {
        val json = JSONObject()
            .put("query", LikeQuery.LIKE_MUTATION)
            .put("variables", JSONObject()
                .put("url", url)
                .put("state", like.name))
            .toString()

        val body = json.toRequestBody()
        // context must be non-null here or the !! throws.
        val user = CommonUtil.getUserBlocking(context!!)

        return Request.Builder().apply {
            addHeader("Content-Type", "application/json")
            addHeader("Origin", getDomain())
            // Without a user the header is still sent, with an empty value.
            addHeader("rusId", user?.userId?.toString() ?: "")
            post(body)
            url(beUrl)
        }.build()
    }

    /**
     * Yields an empty flow when data or vote is missing, and a single Vote otherwise.
     */
    override fun handleResponse(response: JSONObject?): Flow<Vote> {
        val result = mutableListOf<Vote>()

        response?.optJSONObject("data")?.optJSONObject("vote")?.let {
            result.add(Vote(it))
        }

        return result.asFlow()
    }

    companion object {
        /**
         * Mutable and shared by all instances; it is separate from the beUrl in LikeQueryRequest.
         */
        var beUrl = "https://likes-counter.example/api/v1"
    }

}
