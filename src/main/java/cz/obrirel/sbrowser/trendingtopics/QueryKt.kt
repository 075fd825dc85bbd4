/*
 * Converts a JSON array into Query objects, skipping non-object elements; missing fields become
 * empty strings.
 */
@file:JvmName("QueryKt")

package cz.obrirel.sbrowser.trendingtopics

import org.json.JSONArray

fun JSONArray.toQueries(): List<Query> {
    val result = mutableListOf<Query>()
    for (i in 0 until length()) {
        val obj = optJSONObject(i) ?: continue
        val query = obj.optString("query")
        val url = obj.optString("url")
        result.add(Query(query, url))
    }
    return result
}
