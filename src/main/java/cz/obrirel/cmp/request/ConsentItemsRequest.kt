package cz.obrirel.cmp.request

import android.content.Context
import cz.obrirel.cmp.model.ConsentItemList
import org.json.JSONArray
import org.json.JSONObject
import unnamed.CollectableFlow
import unnamed.Request
import unnamed.RequestBuilder
import unnamed.RequestInterceptor
import unnamed.SuccessResponse

/** Requests list of all consent items. */
internal class ConsentItemsRequest(
    context: Context,
    override val rusId: String,
    override val interceptor: RequestInterceptor?,
    override val service: String,
    override val userAgent: String?
) : BaseAuthRequest<ConsentItemList>(context) {

    override fun createRequest(): Request {

        // The path is appended directly to backend, so backend must end with "/". This always asks
        // for the full list in Czech.
        val url =
            "$backend" + "consentlist?fulllist=true&language=cs&service=" + service

        val req = RequestBuilder()
        req.addHeader("Accept", "application/json")
        req.url(url)

        return Request(req)
    }

    override fun handleResponse(response: JSONArray?): CollectableFlow {
        val result = mutableListOf<ConsentItemList?>()
        // A null array gives an empty success list; otherwise the whole array becomes one
        // ConsentItemList.
        response?.let {
            result.add(ConsentItemList(response))
        }
        return SuccessResponse(result, 1)
    }

    override fun handleResponse(response: JSONObject?): CollectableFlow {
        // This endpoint must answer with an array.
        throw IllegalArgumentException("Expected JSONArray, got JSONObject")
    }

}
