/*
 * Builds a cursor-paged GraphQL request for web categories and turns each response page into
 * PodcastCategoryModel objects. Subclasses supply the sort order and page size, which getVariables
 * adds to the base class's paging variables. parseData returns the page's categories and records
 * edgeCount, cursor and hasNext on the request for the next call.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastCategoryModel
import cz.obrirel.common.media.podcast.request.query.order.WebCategoryOrderByInput
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BasePodcastCategoriesRequest(context: Context) : BasePodcastPagingRequest<PodcastCategoryModel>(context) {

    /**
     * The getter rebuilds the string on each read, and ${'$'} puts a literal dollar sign into the
     * raw string. Newlines are removed without adding spaces, so tokens on adjacent lines stay
     * apart only through leading indentation or punctuation; edits must keep that true.
     */
    override val query: String get() = """
        fragment CategoryFragment on WebCategory {
          id
          name
          slug
          image_url
        }
        query webCategories(
          ${'$'}cursor: Cursor, 
          ${'$'}categoryOrder: WebCategoryOrderByInput, 
          ${'$'}skip: Int, 
          ${'$'}take: Int
        ) {
          webCategories(
            cursor: ${'$'}cursor, 
            orderBy: ${'$'}categoryOrder, 
            skip: ${'$'}skip, 
            take: ${'$'}take
          ) {
            edgeCount
            pageInfo {
              endCursor
              hasNextPage
            }
            edges {
              node {
                ...CategoryFragment
              }
            }
          }
        }
    """.trimIndent().replace("\n", "")

    abstract val categoryOrder: WebCategoryOrderByInput
    abstract val take: Int

    @Throws(JSONException::class)
    override fun getVariables(): JSONObject {
        return super.getVariables()
            .put("categoryOrder", categoryOrder.toJSONObject())
            .put("take", take)
    }

    override fun parseData(data: JSONObject): MutableList<PodcastCategoryModel> {
        val categories = mutableListOf<PodcastCategoryModel>()
        val categoriesObj = data.optJSONObject("webCategories")

        // edgeCount becomes null when webCategories is missing, and 0 when only the count is
        // missing. A pageInfo without hasNextPage keeps the previous hasNext, and an absent
        // pageInfo forces hasNext to true.
        edgeCount = categoriesObj?.optInt("edgeCount")
        val pageInfo = categoriesObj?.optJSONObject("pageInfo")
        cursor = pageInfo?.optString("endCursor")
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true

        // An absent edges array gives an empty list, and edges without a node object are skipped,
        // so a malformed page yields fewer categories rather than an exception.
        val edges = categoriesObj?.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until edges.length()) {
            val edge = edges.optJSONObject(i)
            val node = edge?.optJSONObject("node")
            if (node != null) {
                categories.add(PodcastCategoryModel(node, context))
            }
        }
        return categories
    }
}
