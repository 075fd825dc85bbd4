/*
 * Converts a JSON array of trend objects into Query values, keeping the array order.
 */
@file:JvmName("QueryKt")

package cz.obrirel.sbrowser.trendingtopics.model

import org.json.JSONArray

fun JSONArray.toQueries(): List<Query> {
    val results = mutableListOf<Query>()
    val size = this.length()

    for (i in 0 until size) {
        val trend = optJSONObject(i)

        // Entries that are not JSON objects are skipped, and missing keys become empty strings
        // through optString.
        trend?.let {
            val query = trend.optString("query")
            val url = trend.optString("url")

            val trending = Query(query, url)
            results.add(trending)
        }
    }

    return results
}
