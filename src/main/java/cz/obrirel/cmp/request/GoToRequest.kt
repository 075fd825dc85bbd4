package cz.obrirel.cmp.request

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import unnamed.CollectableFlow
import unnamed.HttpRequest
import unnamed.Request
import unnamed.RequestBuilder
import unnamed.RequestInterceptor
import unnamed.SuccessResponse

/** Requests the `location` to go to for the given service and return URL. */
internal class GoToRequest(
    context: Context,
    override val rusId: String,
    override val interceptor: RequestInterceptor?,
    override val service: String,
    override val userAgent: String?,
    val returnUrl: String
) : BaseAuthRequest<String>(context) {

    override fun createRequest(): Request {
        // Service and return URL travel in the request body, not the query string.
        val body = HttpRequest(null)
        body.add("service", service)
        body.add("return_url", returnUrl)

        val url = "$backend" + "oauth/goto"

        val req = RequestBuilder()
        req.addHeader("Accept", "application/json")
        req.addHeader("Accept-Encoding", "application/json")
        req.body(body.build())
        req.url(url)

        return Request(req)
    }

    override fun handleResponse(response: JSONArray?): CollectableFlow {
        throw IllegalArgumentException("Expected JSONObject, got JSONArray")
    }

    override fun handleResponse(response: JSONObject?): CollectableFlow {
        val result = mutableListOf<String?>()
        response?.let {
            // org.json's optString returns "" when "location" is absent, so the result then holds
            // an empty string instead of being empty.
            it.optString("location")?.let {
                result.add(it)
            }
        }
        // A null response yields an empty success list.
        return SuccessResponse(result, 1)
    }

}
