/*
 * Asks a GraphQL endpoint for the comment counts of a list of entity identifiers and turns the
 * reply into a flow of summaries. createRequest posts a JSON body holding the operation name, the
 * query text from DiscussionQuery and the identifiers as variables. handleResponse walks
 * data.discussionSummary.items and builds one DiscussionSummaryOutput per array element.
 */
package cz.obrirel.common.discussion

import android.content.Context
import cz.obrirel.common.request.BaseAuthRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class DiscussionCommentsCountRequest(
    context: Context,
    private val canonicalStringIn: List<String>
) : BaseAuthRequest<DiscussionSummaryOutput>(context) {
    override fun createRequest(): Request {

        val variablesBody = JSONObject().apply {
            // The list becomes a JSON array, e.g. ["a","b"] gives "entityIds":["a","b"]; an empty
            // list sends [].
            put("entityIds", JSONArray(canonicalStringIn))
        }

        val bodyRaw = JSONObject().apply {
            put("operationName", "FetchCommentCount")
            put("query", DiscussionQuery.DISCUSSION_COUNT_QUERY)
            put("variables", variablesBody)
        }

        // The body is created without a media type, so the Content-Type header set below is what
        // declares it as JSON.
        val body = bodyRaw.toString().toRequestBody()

        val requestBuilder = Request.Builder().apply {
            header("Content-Type", "application/json")
            post(body)
            url(DISCUSSION_ENDPOINT)
        }

        return requestBuilder.build()
    }

    override fun handleResponse(response: JSONObject?): Flow<DiscussionSummaryOutput> {
        val items: MutableList<DiscussionSummaryOutput> = mutableListOf()

        // A null response or any missing level yields an empty flow rather than an exception.
        response?.optJSONObject("data")?.let { dataMap ->
            dataMap.optJSONObject("discussionSummary")?.let { discussionSummaryMap ->
                discussionSummaryMap.optJSONArray("items")?.let { itemsArray ->
                    items.addAll((0 until itemsArray.length()).map {
                        // A non-object entry gives null here, and that constructor then keeps all
                        // default field values.
                        DiscussionSummaryOutput(itemsArray.optJSONObject(it))
                    })
                }
            }
        }

        return items.asFlow()
    }

    companion object {
        /**
         * Declared var, so it can be replaced at runtime; each createRequest call reads the
         * current value.
         */
        var DISCUSSION_ENDPOINT = "https://fapi.comments.example/graphql"
    }
}
