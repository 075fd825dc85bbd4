/*
 * Fetches a fixed number of web categories, each with its first page of episodes, and returns the
 * categories as a Flow. The query asks for episode fields that hold no per-user listening state.
 * getVariables sends only the four values that subclasses supply and no cursor, so one call covers
 * one page of categories. onData builds the whole list before emitting it, and leaves each
 * category's episode edges and nested paging info in its node for PodcastCategoryModel to read.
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

abstract class BasePodcastCategoryEpisodesRequestNoUser(context: Context): BasePodcastRequest<PodcastCategoryModel>(context) {
    /**
     * The episodes arguments inside the fragment use $episodesTake and $episodesOrderBy from the
     * query operation, so every category gets the same episode count and order.
     */
    override val query: String get() = """
        fragment EpisodeFragmentNoUser on Episode {
            id
          spl_url
          duration
          title
          image_url
          publication_date
          episode
          link
          rank
          permalink
          likeButtonUrl
          discussionUrl
          channel {
            id
            title
            image_url
          }
        }
        fragment CategoryFragmentWithEpisodesNoUser on WebCategory {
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
                ...EpisodeFragmentNoUser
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
                ...CategoryFragmentWithEpisodesNoUser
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
     * Each key here must match a variable declared in the query text. categoryTake limits
     * categories, and episodesTake limits episodes within each category: for example, 5 and 3
     * request up to 15 episodes.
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
     * Unlike the paging requests, this reads no category-level pageInfo or edgeCount. Edges
     * without a node object are dropped, and asFlow emits the finished list in response order.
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
