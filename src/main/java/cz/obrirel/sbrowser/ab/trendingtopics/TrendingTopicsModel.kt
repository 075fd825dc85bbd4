/*
 * Pairs a promo string with the parsed list of trending queries.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

data class TrendingTopicsModel(
    val promo: String,
    val queries: List<TrendingTopicQuery>
)
