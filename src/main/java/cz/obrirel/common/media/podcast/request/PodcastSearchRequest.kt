/*
 * Builds one GraphQL search over the podcast API. The query holds the text, getVariables fills its
 * six variables, and onData turns the returned data object into a single-item flow. The same
 * searchText feeds all three filters, so categories, shows and episodes are matched against one
 * input, while each list keeps its own take limit.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastSearchModel
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.filter.WebCategoryFilterByInput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.json.JSONObject

/**
 * Full-text search of the podcast API: the categories, shows and episodes whose names contain
 * [searchText], at most [categoriesTake], [channelsTake] and [episodesTake] of each, answered as
 * one [PodcastSearchModel].
 */
class PodcastSearchRequest(
    context: Context,
    private val searchText: String,
    private val categoriesTake: Int,
    private val channelsTake: Int,
    private val episodesTake: Int
) : BasePodcastRequest<PodcastSearchModel>(context) {

    /**
     * The dollar signs are escaped so Kotlin leaves them as GraphQL variable names, and each one
     * must match by name a key put in getVariables. Each show also asks for its episode edgeCount
     * with restricted episodes included.
     */
    override val query: String
        get() = "query search(\$categoriesFilter: WebCategoryFilterByInput, \$channelsFilter: ChannelFilterByInput," +
                " \$episodesFilter: EpisodeFilterByInput, \$categoriesTake: Int, \$channelsTake: Int, \$episodesTake: Int) {" +
                "  webCategories(take: \$categoriesTake, filterBy: \$categoriesFilter) { edges { node { id name slug image_url } } }" +
                "  channels(take: \$channelsTake, filterBy: \$channelsFilter) { edges { node {" +
                "    id title link slug permalink subtitle description_html image_url author_name userSubscribed" +
                "    episodes(filterBy: { includeRestricted: true }) { edgeCount } } } }" +
                "  episodes(take: \$episodesTake, filterBy: \$episodesFilter) { edges { node {" +
                "    id slug spl_url duration title image_url publication_date user_current_time finished" +
                "    user_current_time_timestamp episode link permalink likeButtonUrl discussionUrl" +
                "    channel { id title image_url author_name slug } } } }" +
                "}"

    /**
     * For a searchText of "news", all three filters get contains = "news". The take counts go in
     * as plain ints, so a categoriesTake of 3 caps webCategories at three edges.
     */
    override fun getVariables(): JSONObject = JSONObject()
        .put("categoriesFilter", WebCategoryFilterByInput(contains = searchText).toJSONObject())
        .put("channelsFilter", ChannelFilterByInput(contains = searchText).toJSONObject())
        .put("episodesFilter", EpisodeFilterByInput(contains = searchText).toJSONObject())
        .put("categoriesTake", categoriesTake)
        .put("channelsTake", channelsTake)
        .put("episodesTake", episodesTake)

    /**
     * The whole data object goes to PodcastSearchModel in one emission, and the flow then
     * completes.
     */
    override fun onData(data: JSONObject): Flow<PodcastSearchModel> = flowOf(PodcastSearchModel(data, context))
}
