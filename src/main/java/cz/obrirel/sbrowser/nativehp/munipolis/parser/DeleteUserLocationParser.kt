/*
 * Turns the JSON reply to a delete-location request into a DeleteUserLocationResponse, reading
 * errors and data.localNews.deleteUserLocation. The String parse is the only entry point; it logs
 * any exception and returns null, while a missing data or localNews object just leaves that field
 * null.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.parser

import android.util.Log

import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.munipolis.response.DeleteUserLocationResponse

import org.json.JSONObject

object DeleteUserLocationParser {

    fun parse(input: String): DeleteUserLocationResponse? {
        return try {
            parse(JSONObject(input))
        } catch (e: java.lang.Exception) {
            Log.e("DeleteUserLocationParser", "DeleteUserLocationParser: ", e)
            null
        }
    }

    private fun parse(input: JSONObject): DeleteUserLocationResponse {
        val errors = input.optString1("errors")
        val data = input.optJSONObject("data")?.let { parseData(it) }
        return DeleteUserLocationResponse(errors, data)
    }

    private fun parseData(input: JSONObject): DeleteUserLocationResponse.Data {
        val localNews = input.optJSONObject("localNews")?.let { parseLocalNews(it) }
        return DeleteUserLocationResponse.Data(localNews)
    }

    private fun parseLocalNews(input: JSONObject): DeleteUserLocationResponse.LocalNews {
        // optBoolean yields false when the key is absent or not a boolean, so a missing flag reads
        // as not deleted.
        val deleteUserLocation = input.optBoolean("deleteUserLocation")
        return DeleteUserLocationResponse.LocalNews(deleteUserLocation)
    }
}
