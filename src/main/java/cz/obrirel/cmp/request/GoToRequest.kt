/*
 * Asks the backend where to send the user for a service and a return URL, and emits that location.
 * createRequest posts both values as a form to oauth/goto, and only the JSON object form of
 * handleResponse is accepted, reading its location field.
 */
package cz.obrirel.cmp.request

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request

/** Requests the `location` to go to for the given service and return URL. */
internal class GoToRequest(
    context: Context,
    override val rusId: String,
    override val interceptor: Interceptor?,
    override val service: String,
    override val userAgent: String?,
    val returnUrl: String
) : BaseAuthRequest<String>(context) {

    override fun createRequest(): Request {
        // Form fields service and return_url are encoded into the request body, not the URL.
        val body = FormBody.Builder(null)
        body.add("service", service)
        body.add("return_url", returnUrl)

        val url = "$backend" + "oauth/goto"

        val req = Request.Builder()
        req.addHeader("Accept", "application/json")
        req.addHeader("Accept-Encoding", "application/json")
        req.post(body.build())
        req.url(url)

        return req.build()
    }

    override fun handleResponse(response: JSONArray?): Flow<String?> {
        throw IllegalArgumentException("Expected JSONObject, got JSONArray")
    }

    /**
     * A null object yields an empty flow; otherwise optString does not return null, so exactly one
     * location value is emitted even when the field is absent.
     */
    override fun handleResponse(response: JSONObject?): Flow<String?> {
        val result = mutableListOf<String?>()
        response?.let {
            it.optString("location")?.let {
                result.add(it)
            }
        }
        return result.asFlow()
    }

}
