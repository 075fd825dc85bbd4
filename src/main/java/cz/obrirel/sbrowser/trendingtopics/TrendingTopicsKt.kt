/*
 * Builds TrendingTopics from JSON, returning null without a queries array; missing promo becomes
 * empty.
 */
@file:JvmName("TrendingTopicsKt")

package cz.obrirel.sbrowser.trendingtopics

import org.json.JSONObject

fun JSONObject.toTrendingTopics(): TrendingTopics? {
    val promo = optString("promo")
    val queries = optJSONArray("queries")?.toQueries()
    return queries?.let { TrendingTopics(promo, it) }
}
