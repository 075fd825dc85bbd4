/*
 * Turns the JSON reply to a save-location request into a SaveUserLocationResponse, reading errors
 * and data.localNews.saveUserLocation. The String parse logs any exception and returns null; an
 * absent data or localNews object leaves that field null.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.parser

import android.util.Log

import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.munipolis.response.SaveUserLocationResponse

import org.json.JSONObject

object SaveUserLocationParser {

    fun parse(input: String): SaveUserLocationResponse? {
        return try {
            parse(JSONObject(input))
        } catch (e: java.lang.Exception) {
            Log.e("SaveUserLocationParser", "SaveUserLocationParser: ", e)
            null
        }
    }

    private fun parse(input: JSONObject): SaveUserLocationResponse {
        val errors = input.optString1("errors")
        val data = input.optJSONObject("data")?.let { parseData(it) }
        return SaveUserLocationResponse(errors, data)
    }

    private fun parseData(input: JSONObject): SaveUserLocationResponse.Data {
        val localNews = input.optJSONObject("localNews")?.let { parseLocalNews(it) }
        return SaveUserLocationResponse.Data(localNews)
    }

    private fun parseLocalNews(input: JSONObject): SaveUserLocationResponse.LocalNews {
        // optBoolean gives false when saveUserLocation is absent or not a boolean, so a missing
        // flag reads as not saved.
        val saveUserLocation = input.optBoolean("saveUserLocation")
        return SaveUserLocationResponse.LocalNews(saveUserLocation)
    }
}
