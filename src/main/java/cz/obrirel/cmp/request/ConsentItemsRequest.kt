/*
 * Fetches the full list of consent items for one service and turns the JSON array answer into a
 * flow. createRequest builds a plain GET with the service appended to the query string as given,
 * and the array form of handleResponse wraps the whole array in one ConsentItemList, while the
 * object form rejects the answer.
 */
package cz.obrirel.cmp.request

import android.content.Context
import cz.obrirel.cmp.model.ConsentItemList
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import okhttp3.Interceptor
import okhttp3.Request

/** Requests list of all consent items. */
internal class ConsentItemsRequest(
    context: Context,
    override val rusId: String,
    override val interceptor: Interceptor?,
    override val service: String,
    override val userAgent: String?
) : BaseAuthRequest<ConsentItemList>(context) {

    override fun createRequest(): Request {

        val url =
            "$backend" + "consentlist?fulllist=true&language=cs&service=" + service

        val req = Request.Builder()
        req.addHeader("Accept", "application/json")
        req.url(url)

        return req.build()
    }

    /**
     * A null array gives an empty flow; otherwise the flow has exactly one element.
     */
    override fun handleResponse(response: JSONArray?): Flow<ConsentItemList?> {
        val result = mutableListOf<ConsentItemList?>()
        response?.let {
            result.add(ConsentItemList(response))
        }
        return result.asFlow()
    }

    override fun handleResponse(response: JSONObject?): Flow<ConsentItemList?> {
        throw IllegalArgumentException("Expected JSONArray, got JSONObject")
    }

}
