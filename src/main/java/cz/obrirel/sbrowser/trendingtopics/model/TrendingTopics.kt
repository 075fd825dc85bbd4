/*
 * Pairs a promo string with the list of trending queries.
 */
package cz.obrirel.sbrowser.trendingtopics.model

data class TrendingTopics(
    val promo: String,
    val queries: List<Query>
)
