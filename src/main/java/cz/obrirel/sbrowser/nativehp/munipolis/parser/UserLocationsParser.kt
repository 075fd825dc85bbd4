/*
 * Turns the JSON reply listing the user's saved locations into a UserLocationsResponse, walking
 * errors, data, localNews and the userLocations array down to each location's id, iconURL, label,
 * slug and meta country and district. Only the String parse is public; it logs any exception and
 * returns null, while a missing nested object or array leaves that field null.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.parser

import android.util.Log

import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.munipolis.response.UserLocationsResponse

import org.json.JSONArray
import org.json.JSONObject

object UserLocationsParser {

    fun parse(input: String): UserLocationsResponse? {
        return try {
            parse(JSONObject(input))
        } catch (e: java.lang.Exception) {
            Log.e("UserLocationsParser", "UserLocationsParser: ", e)
            null
        }
    }

    private fun parse(input: JSONObject): UserLocationsResponse {
        val errors = input.optString1("errors")
        val data = input.optJSONObject("data")?.let { parseData(it) }
        return UserLocationsResponse(errors, data)
    }

    private fun parseData(input: JSONObject): UserLocationsResponse.Data {
        val localNews = input.optJSONObject("localNews")?.let { parseLocalNews(it) }
        return UserLocationsResponse.Data(localNews)
    }

    private fun parseLocalNews(input: JSONObject): UserLocationsResponse.LocalNews {
        val userLocations = input.optJSONArray("userLocations")?.let { parseUserLocations(it) }
        return UserLocationsResponse.LocalNews(userLocations)
    }

    private fun parseUserLocations(input: JSONArray): MutableList<UserLocationsResponse.UserLocation> {
        // Unlike the search parser, this yields a MutableList, so callers holding the response can
        // reorder or remove entries in place.
        return with(Parser) { input.toObjectList() }.map { parUserLocation(it) }.toMutableList()
    }

    private fun parUserLocation(input: JSONObject): UserLocationsResponse.UserLocation {
        val id = input.optString1("id")
        val iconURL = input.optString1("iconURL")
        val label = input.optString1("label")
        val slug = input.optString1("slug")
        val meta = input.optJSONObject("meta")?.let { parseMeta(it) }
        // Positional order is id, iconURL, label, slug, meta; swapping adjacent String arguments
        // would still compile but put values in the wrong fields.
        return UserLocationsResponse.UserLocation(id, iconURL, label, slug, meta)
    }

    private fun parseMeta(input: JSONObject): UserLocationsResponse.Meta {
        val localMetaData = input.optJSONObject("localMetaData")?.let { parseLocalMetaData(it) }
        return UserLocationsResponse.Meta(localMetaData)
    }

    private fun parseLocalMetaData(input: JSONObject): UserLocationsResponse.LocalMetaData {
        // The view holder compares this value to "SK" to pick the Slovak suffix for the title.
        val country = input.optString1("country")
        val district = input.optString1("district")
        return UserLocationsResponse.LocalMetaData(country, district)
    }
}
