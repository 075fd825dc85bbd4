/*
 * Converts a JSON object into a TrendingTopicsModel, returning null when the queries array is
 * missing or yields no queries.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import cz.obrirel.sbrowser.extentions.optString1
import org.json.JSONObject

fun JSONObject.toTrendingTopics(): TrendingTopicsModel? {
    val promo = optString1("promo")
    val q = optJSONArray("queries")?.toQueries() ?: return null
    return TrendingTopicsModel(promo, q)
}
