/*
 * Fetches one page of the current user's unfinished episodes through a GraphQL query and turns the
 * returned edges into episode models. Subclasses fix the page size and the history filter.
 * getVariables adds both to the variables built by the paging base. parseData reads the response
 * and updates the inherited cursor, hasNext and edgeCount, so the next request continues after
 * this page.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeHistoryFilterByInput
import org.json.JSONArray
import org.json.JSONObject

abstract class BasePodcastUnfinishedRequest(context: Context): BasePodcastPagingRequest<PodcastEpisodeModel>(context) {

    override val query: String
        get() = "fragment EpisodeFragment on Episode {    id  slug  spl_url  duration  title  image_url  publication_date  user_current_time  finished  user_current_time_timestamp  episode  link  rank  permalink  likeButtonUrl  discussionUrl  unlistenedSubscribed  channel {    id    title    image_url    author_name    slug  }}query userUnfinishedEpisodes(  \$cursor: Cursor,   \$take: Int,   \$skip: Int,   \$episodesFilter: EpisodeHistoryFilterByInput) {  user {    unfinishedEpisodes(      cursor: \$cursor,       take: \$take,       skip: \$skip,       filterBy: \$episodesFilter    ) {       edgeCount      pageInfo {        endCursor        hasNextPage      }      edges {        node {          ...EpisodeFragment        }      }    }  }}"

    override fun getVariables(): JSONObject = super.getVariables()
            .put("episodesFilter", episodesFilter.toJSONObject())
            .put("take", take)

    override fun parseData(data: JSONObject): List<PodcastEpisodeModel> {
        val models = mutableListOf<PodcastEpisodeModel>()
        val unfinishedEpisodes = data.optJSONObject("user")?.optJSONObject("unfinishedEpisodes")
        // A missing unfinishedEpisodes object sets edgeCount to null, while a missing edgeCount
        // key inside it gives 0.
        edgeCount = unfinishedEpisodes?.optInt("edgeCount")
        val pageInfo = unfinishedEpisodes?.optJSONObject("pageInfo")
        // Without pageInfo, hasNext becomes true; with pageInfo but no hasNextPage key, the
        // previous hasNext is kept.
        hasNext = pageInfo?.optBoolean("hasNextPage", hasNext) ?: true
        cursor = pageInfo?.optString("endCursor")
        val array = unfinishedEpisodes?.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until array.length()) {
            // Edges whose node is not an object are skipped, so the list may be shorter than
            // edges.
            array.optJSONObject(i)?.optJSONObject("node")
                ?.let {
                    models.add(PodcastEpisodeModel(it, context))
                }
        }
        return models
    }

    abstract val take: Int
    abstract val episodesFilter: EpisodeHistoryFilterByInput

}
