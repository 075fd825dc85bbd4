@file:JvmName("ContentArticleLoaderKt")

package cz.obrirel.sbrowser.loader

/**
 * Sent as the query's $limit, so each request asks for at most 6 posts.
 */
const val LIMIT = 6
val URL = "https://portal.example/api/v2/graphql"
