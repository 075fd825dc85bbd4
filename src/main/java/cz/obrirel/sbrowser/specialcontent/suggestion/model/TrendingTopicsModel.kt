/*
 * Parses a trending-topics JSON reply into a model holding a promo string and a list of queries.
 * toTrendingTopics reads the top object and hands its queries array to toQueries.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.model

import cz.obrirel.sbrowser.extentions.optString1
import org.json.JSONArray
import org.json.JSONObject

data class TrendingTopicsModel(
    val promo: String,
    val queries: List<TrendingTopicQuery>
)

fun JSONArray.toQueries(): List<TrendingTopicQuery> {
    val queries = mutableListOf<TrendingTopicQuery>()
    for (i in 0 until length()) {
        // Entries that are not JSON objects are skipped; for example, [obj, 5, obj] gives two
        // queries.
        val node = optJSONObject(i) ?: continue

        val query = node.optString1("query")
        val url = node.optString1("url")
        val image = node.optJSONObject("image")
        val imageUrl = image?.optString1("url")
        queries.add(TrendingTopicQuery(query = query, url = url, imageUrl = imageUrl))
    }
    return queries
}

fun JSONObject.toTrendingTopics(): TrendingTopicsModel? {
    val promo = optString1("promo")
    val queries = optJSONArray("queries")?.toQueries()
    // There is no model when queries is absent or not an array, but an empty array still gives a
    // model with no queries.
    return queries?.let { TrendingTopicsModel(promo, it) }
}
