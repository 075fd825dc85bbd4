/*
 * Fetches the editors' choice collection through a fixed GraphQL query and turns each returned
 * edge into an episode model. getVariables sets only take to 20, so cursor, skip, order and filter
 * are left out of the variables. parseData walks editorsChoice.items.edges, and a missing level at
 * any point gives an empty result.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.BasePodcastPagingRequest

import org.json.JSONArray
import org.json.JSONObject

class EditorChoiceRequest(context: Context) : BasePodcastPagingRequest<PodcastEpisodeModel>(context) {

    override val query = Q
    override fun getVariables(): JSONObject {
        return JSONObject("""{"take": 20}""")
    }

    override fun parseData(data: JSONObject): List<PodcastEpisodeModel> {
        data.toString()

        val editorsChoice: JSONObject? = data.optJSONObject("editorsChoice")
        val items: JSONObject? = editorsChoice?.optJSONObject("items")
        val edges: JSONArray? = items?.optJSONArray("edges")
        // A missing editorsChoice, items or edges key makes the length 0, so an empty list comes
        // back rather than an error.
        val edgesLength = edges?.length() ?: 0

        val episodes = ArrayList<PodcastEpisodeModel>(edgesLength)
        for (i in 0 until edgesLength) {
            // An edge without a node object yields null, which is still passed to the model, so
            // the output keeps one entry per edge: 3 edges give 3 models.
            val node = edges?.optJSONObject(i)?.optJSONObject("node")
            episodes.add(PodcastEpisodeModel(node, context))
        }

        return episodes
    }

    companion object {

        private const val TAG: String = "EditorChoiceRequest"

        /**
         * Raw string query in which ${'$'} emits a literal dollar sign for each GraphQL variable
         * name, since a bare $ would start Kotlin string interpolation.
         */
        private const val Q = """
query GetEditorsChoiceCollection(
  ${'$'}cursor: Cursor
  ${'$'}take: Int
  ${'$'}skip: Int
  ${'$'}orderBy: EpisodeOrderByInput
  ${'$'}filterBy: EpisodeFilterByInput
) {
  editorsChoice: getEditorsChoiceCollection {
    id
    title
    slug
    items(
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
          commercial
          publication_date
          duration
          description
          description_html
          type
          episode
          image_url
          slug
          season
          explicit
          channel {
            id
            title
            image_url
            slug
            author_name
          }
        }
      }
    }
  }
}
"""
    }

}
