/*
 * One trending search entry: the phrase and its target URL.
 */
package cz.obrirel.sbrowser.trendingtopics

data class Query(val query: String, val url: String)
