/*
 * Turns a server JSON error body into a matching IOException, which is returned rather than thrown
 * so the caller decides whether to throw it.
 */
package cz.obrirel.auth.exception

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object SznExceptionTools {

    @JvmStatic
    fun parseJSONErrorResponse(data : String) : IOException {
        try {
            val jsonData = JSONObject(data)
            // An error field takes precedence over status; e.g. {"status":401} gives 401 / 100 =
            // 4, so SznRequestUnauthorized, while status 500 falls through to
            // SznUnknownJsonException.
            return when {
                jsonData.has("error") -> {
                    val error = jsonData.getString("error")
                    val errorDescription = jsonData.optString("error_description", null)
                    val errorUri = jsonData.optString("error_uri", null)

                    SznOAuthException(error, errorDescription, errorUri)
                }

                // Without an `error` field, a 4xx status is reported as an unauthorized request
                jsonData.has("status") && jsonData.getInt("status") / 100 == 4 -> {
                    SznRequestUnauthorized(data)
                }

                else -> SznUnknownJsonException(data)
            }
        } catch (e : JSONException) {
            return SznBadJSONRequestException(e)
        }
    }
}
