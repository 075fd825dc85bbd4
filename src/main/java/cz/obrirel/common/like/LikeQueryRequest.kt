/*
 * Fetches the vote counts and the current user's vote for a batch of URLs. It splices the URLs
 * into LIKE_QUERY as text, because that query takes no variables, then posts it with the user's id
 * header and maps each returned votes entry to a Vote.
 */
package cz.obrirel.common.like

import android.content.Context
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.request.BaseAuthRequest
import cz.obrirel.common.util.CommonUtil
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

class LikeQueryRequest(
    context: Context,
    val urls: List<String>
) : BaseAuthRequest<Vote>(context) {

    override fun createRequest(): Request {
        // Each URL becomes one quoted line; for example, a and b produce "a", a newline, "b" and a
        // newline. An empty list leaves the brackets empty.
        val urlList = StringBuilder().apply {
            urls.map {
                // quoted and escaped so a url cannot break out of the string literal
                JSONObject.quote(it) + "\n"
            }.forEach { append(it) }
        }.toString()

        // replace runs only on the template, so asterisks inside the inserted URLs are not
        // substituted again.
        val json = JSONObject()
            .put("query", LikeQuery.LIKE_QUERY
                .replace("*", urlList))

            .toString()

        val body = json.toRequestBody()
        val user = CommonUtil.getUserBlocking(context!!)

        return Request.Builder().apply {
            addHeader("Content-Type", "application/json")
            addHeader("rusId", user?.userId?.toString() ?: "")
            post(body)
            url(beUrl)
        }.build()
    }

    override fun handleResponse(response: JSONObject?): Flow<Vote> {
        val result = mutableListOf<Vote>()

        val data = response?.optJSONObject("data")
        // A missing data object or votes array gives an empty array, and so an empty flow.
        val votes: JSONArray = data?.optJSONArray("votes") ?: JSONArray()

        (0 until votes.length()).forEach {
            // Votes are emitted in the order of the server's array.
            result.add(Vote(votes.optJSONObject(it)))
        }

        return result.asFlow()
    }

    companion object {
        /**
         * Separate from LikeMutationRequest.beUrl, so changing one leaves the other as it is.
         */
        var beUrl = "https://likes-counter.example/api/v1"
    }

}
