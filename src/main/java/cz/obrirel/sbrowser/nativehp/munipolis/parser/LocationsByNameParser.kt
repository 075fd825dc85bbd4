/*
 * Turns the JSON reply to a location search into a LocationsByNameResponse, following errors,
 * data, localNews and the locationsByName array down to each item's id, label, slug and
 * meta.localMetaData country and district. Only the String parse is public; any exception on the
 * way is logged and gives null, while a missing nested object or array leaves that field null
 * instead of failing.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.parser

import android.util.Log

import cz.obrirel.sbrowser.extentions.optString1
import cz.obrirel.sbrowser.nativehp.model.Parser
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocationsByNameResponse

import org.json.JSONArray
import org.json.JSONObject

object LocationsByNameParser {

    fun parse(input: String): LocationsByNameResponse? {
        return try {
            parse(JSONObject(input))
        } catch (e: java.lang.Exception) {
            Log.e("LocationsByNameParser", "LocationsByNameParser: ", e)
            null
        }
    }

    private fun parse(input: JSONObject): LocationsByNameResponse {
        val errors = input.optString1("errors")
        val data = input.optJSONObject("data")?.let { parseData(it) }
        return LocationsByNameResponse(errors, data)
    }

    private fun parseData(input: JSONObject): LocationsByNameResponse.Data {
        val localNews = input.optJSONObject("localNews")?.let { parseLocalNews(it) }
        return LocationsByNameResponse.Data(localNews)
    }

    private fun parseLocalNews(input: JSONObject): LocationsByNameResponse.LocalNews {
        val locationByName = input.optJSONArray("locationsByName")?.let { parseLocationsByName(it) }
        return LocationsByNameResponse.LocalNews(locationByName)
    }

    private fun parseLocationsByName(input: JSONArray): List<LocationsByNameResponse.LocationByName> {
        // with(Parser) brings its toObjectList extension into scope to turn the array into
        // JSONObjects, each mapped to one LocationByName in array order.
        return with(Parser) { input.toObjectList() }.map { parseLocationByName(it) }.toList()
    }

    private fun parseLocationByName(input: JSONObject): LocationsByNameResponse.LocationByName {
        val id = input.optString1("id")
        val label = input.optString1("label")
        val meta = input.optJSONObject("meta")?.let { parseMeta(it) }
        val slug = input.optString1("slug")
        // Arguments are positional in the order id, label, meta, slug, which differs from
        // UserLocation's order; selected and showDistrict, read by the view holder, are not set
        // here.
        return LocationsByNameResponse.LocationByName(id, label, meta, slug)
    }

    private fun parseMeta(input: JSONObject): LocationsByNameResponse.Meta {
        val localMetaData = input.optJSONObject("localMetaData")?.let { parseLocalMetaData(it) }
        return LocationsByNameResponse.Meta(localMetaData)
    }

    private fun parseLocalMetaData(input: JSONObject): LocationsByNameResponse.LocalMetaData {
        val country = input.optString1("country")
        val district = input.optString1("district")
        return LocationsByNameResponse.LocalMetaData(country, district)
    }
}
