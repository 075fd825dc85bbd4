/*
 * Builds a paged channel query for one web category: channels are filtered by its id and ordered
 * ascending by rank, 20 per page by default.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastChannelsRequest
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

class CategoryDetailChannelsRequest(
    context: Context, 
    idWebCategory: Int,
    override val episodesTake: Int = 0,
    override val channelsTake: Int = 20
) : BasePodcastChannelsRequest(context) {

    override val channelsFilter = ChannelFilterByInput(idWebCategory = idWebCategory)
    override val channelsOrder = ChannelOrderByInput("asc", "rank")
    override val episodesOrder = EpisodeOrderByInput()
}
