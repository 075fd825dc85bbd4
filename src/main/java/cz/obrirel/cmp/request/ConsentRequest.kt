/*
 * Fetches the stored consent for one service and reduces it to a Consent built from the nested
 * euconsent data. The answer must be a JSON object whose euconsent field is itself a JSON string;
 * that string is parsed again and its v2 object is kept.
 */
package cz.obrirel.cmp.request

import android.content.Context
import cz.obrirel.cmp.model.Consent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import okhttp3.Interceptor
import okhttp3.Request

/** Requests consent (as a [JSONObject]) for the given service. */
internal class ConsentRequest(
    context: Context,
    override val rusId: String,
    override val interceptor: Interceptor?,
    override val service: String,
    override val userAgent: String?
) : BaseAuthRequest<Consent>(context) {

    companion object {
        private const val EUCONSENT = "euconsent"
        private const val V2 = "v2"
    }

    override fun createRequest(): Request {

        val url = "$backend" + "consent?service=" + service

        val req = Request.Builder()
        req.addHeader("Accept", "application/json")
        req.url(url)

        return req.build()
    }

    override fun handleResponse(response: JSONArray?): Flow<Consent?> {
        throw IllegalArgumentException("Expected JSONObject, got JSONArray")
    }

    override fun handleResponse(response: JSONObject?): Flow<Consent?> {
        val result = mutableListOf<Consent>()
        response?.let {
            // Without a euconsent field, or with a value that is not valid JSON (the JSONException
            // is swallowed), the flow is empty.
            it.optString(EUCONSENT, null)?.let { e ->
                try {
                    // optJSONObject gives null when there is no v2 object, and that null is passed
                    // to Consent as is.
                    val value = JSONObject(e).optJSONObject(V2)
                    // rusId is a non-null String, so this block runs whenever parsing succeeded,
                    // tagging the consent with it as RUSID type and lock false.
                    rusId?.let {
                        val consent = Consent(value, it, Consent.ConsentType.RUSID, false)
                        result.add(consent)
                    }
                } catch (t: JSONException) {
                }
            }
        }
        return result.asFlow()
    }

}
