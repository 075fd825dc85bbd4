/*
 * Takes the same shape as the no-user category request, but asks for per-user episode state:
 * listening position, its timestamp, the finished flag and unlistenedSubscribed, alongside
 * category id, name, slug and image. Variable building and parsing match the no-user class field
 * for field, so both send the same category and episode limits and order when subclasses return
 * the same values. The result is a Flow emitted from a list that is complete before emission
 * starts.
 */
package cz.obrirel.common.media.podcast.request

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.WebCategoryOrderByInput
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BasePodcastCategoryEpisodesRequestUserSpecific(context: Context): BasePodcastRequest<PodcastCategoryModel>(context) {
    /**
     * Episode nodes here carry only id and the user fields, so the PodcastCategoryModel objects
     * built from them get no episode titles, URLs or channel data.
     */
    override val query: String get() = """
        fragment EpisodeFragmentUserSpecific on Episode {
            id
          user_current_time
          finished
          user_current_time_timestamp
          unlistenedSubscribed
        }
        fragment CategoryFragmentWithEpisodesUserSpecific on WebCategory {
          id
          name
          slug
          image_url
          episodes(
            take: ${'$'}episodesTake, 
            orderBy: ${'$'}episodesOrderBy
          ) {
            edgeCount
              pageInfo {
                endCursor
                hasNextPage
              }
            edges {
              node {
                ...EpisodeFragmentUserSpecific
              }
            }
          }
        }
        query categoryEpisodes(
          ${'$'}categoryTake: Int, 
          ${'$'}categoryOrder: WebCategoryOrderByInput, 
          ${'$'}episodesTake: Int, 
          ${'$'}episodesOrderBy: EpisodeOrderByInput
        ) {
          webCategories (
            take: ${'$'}categoryTake, 
            orderBy: ${'$'}categoryOrder
          ) {
            edges {
              node {
                ...CategoryFragmentWithEpisodesUserSpecific
              }
            }
          }
        }
    """.trimIndent().replace("\n", "")

    abstract val categoryTake: Int
    abstract val categoryOrder: WebCategoryOrderByInput
    abstract val episodesTake: Int
    abstract val episodesOrderBy: EpisodeOrderByInput

    /**
     * No cursor or skip is sent, so only the first categoryTake categories are fetched. Raising
     * episodesTake raises the episodes per category, not the number of categories.
     */
    @Throws(JSONException::class)
    override fun getVariables(): JSONObject {
        return JSONObject()
            .put("categoryTake", categoryTake)
            .put("categoryOrder", categoryOrder.toJSONObject())
            .put("episodesTake", episodesTake)
            .put("episodesOrderBy", episodesOrderBy.toJSONObject())
    }

    /**
     * Null edges and edges without a node are skipped, and category-level paging info is not read.
     */
    override fun onData(data: JSONObject): Flow<PodcastCategoryModel> {
        val list: MutableList<PodcastCategoryModel> = mutableListOf()
        val categories = data.optJSONObject("webCategories")
        val categoryEdges = categories?.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until categoryEdges.length()) {
            val node = categoryEdges.optJSONObject(i)?.optJSONObject("node")
            if (node != null) {
                list.add(PodcastCategoryModel(node, context))
            }
        }
        return list.asFlow()
    }
}
