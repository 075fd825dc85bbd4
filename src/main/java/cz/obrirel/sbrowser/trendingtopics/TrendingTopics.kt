/*
 * A trending topics block: promo text plus its query list.
 */
package cz.obrirel.sbrowser.trendingtopics

data class TrendingTopics(val promo: String, val queries: List<Query>)
