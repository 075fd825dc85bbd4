/*
 * Holds one trending search query together with its URL.
 */
package cz.obrirel.sbrowser.trendingtopics.model

data class Query(
    val query: String,
    val url: String
)
