/*
 * Turns a JSON array of objects into TrendingTopicQuery values, reading query, url and the url
 * nested under image; entries that are not objects are skipped.
 */
@file:JvmName("TrendingTopicQueryKt")

package cz.obrirel.sbrowser.ab.trendingtopics

import cz.obrirel.sbrowser.extentions.optString1

import org.json.JSONArray

fun JSONArray.toQueries(): List<TrendingTopicQuery> {
    val items = mutableListOf<TrendingTopicQuery>()
    for (i in 0 until length()) {
        optJSONObject(i)?.let {
            val query = it.optString1("query")
            val url = it.optString1("url")
            val imageUrl = it.optJSONObject("image")?.optString1("url")
            items.add(TrendingTopicQuery(query, url, imageUrl))
        }
    }
    return items
}
