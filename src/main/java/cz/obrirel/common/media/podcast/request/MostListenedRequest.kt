/*
 * Requests a page of episodes from the general episodes query, ordered by rank, and parses each
 * edge into an episode model. It stores the end cursor and hasNext for the following page. The
 * query text and the orderBy value are companion constants, and getVariables merges the orderBy
 * object into the base variables.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import org.json.JSONObject

class MostListenedRequest(context: Context): BasePodcastPagingRequest<PodcastEpisodeModel>(context) {

    override val query: String
        get() = episodesQuery

    /**
     * The constant is parsed into a new object on every call, so changes by a caller do not carry
     * over. orderBy is added to the cursor and skip set by the paging base.
     */
    override fun getVariables(): JSONObject = super.getVariables().put("orderBy", JSONObject(orderByVariables).get("orderBy"))

    override fun parseData(data: JSONObject): List<PodcastEpisodeModel> {
        val episodes = data.optJSONObject("episodes")
        val pageInfo = episodes?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        // No pageInfo sets hasNext to true; a pageInfo without hasNextPage keeps the earlier
        // value.
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true
        val edges = episodes?.optJSONArray("edges")
        // Gives one model per edge and never skips one: an edge without a node object passes null
        // to the model constructor.
        return (0 until (edges?.length() ?: 0)).map {
            val node = edges?.optJSONObject(it)?.optJSONObject("node")
            PodcastEpisodeModel(node, context)
        }
    }

    companion object {
        private const val TAG = "MostListenedRequest"
        private const val orderByVariables = "{\"orderBy\": {\"field\": \"rank\"}}"
        /**
         * Its node selection leaves out the user progress fields found in the episode fragment of
         * the other requests.
         */
        private const val episodesQuery = """
query GetEpisodes(
  ${'$'}cursor: Cursor
  ${'$'}take: Int
  ${'$'}skip: Int
  ${'$'}orderBy: EpisodeOrderByInput
  ${'$'}filterBy: EpisodeFilterByInput
) {
  episodes(
    cursor: ${'$'}cursor
    take: ${'$'}take
    skip: ${'$'}skip
    orderBy: ${'$'}orderBy
    filterBy: ${'$'}filterBy
  ) {
    pageInfo {
      hasNextPage
      hasPreviousPage
      startCursor
      endCursor
    }
    edges {
      node {
        id
        title
        link
        permalink
        likeButtonUrl
        discussionUrl
        publication_date
        duration
        description_html
        image_url
        slug
        channel {
          id
          title
          slug
          author_name
          image_url
        }
      }
    }
  }
}
"""
    }
}
