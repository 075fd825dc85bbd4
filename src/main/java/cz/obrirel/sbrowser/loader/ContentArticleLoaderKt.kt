@file:JvmName("ContentArticleLoaderKt")

package cz.obrirel.sbrowser.loader

/**
 * Sent as the query's $limit, so each request asks for at most 6 posts.
 */
const val LIMIT = 6
/** The portal's GraphQL API that the content and e-mail widgets read; a setting that tests point at a stand-in. */
var URL = "https://portal.example/api/v2/graphql"
