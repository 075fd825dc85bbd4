/*
 * Requests one page of a channel's episodes, restricted ones excluded, sorted by publication date
 * in a caller-given direction, 20 per page by default.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastEpisodesRequest
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

class ChannelDetailEpisodesRequest(
    context: Context,
    idChannel: Int,
    direction: String,
    override val take: Int = 20
) : BasePodcastEpisodesRequest(context) {

    override val episodeFilter: EpisodeFilterByInput = EpisodeFilterByInput(
        idChannel = idChannel,
        includeRestricted = false
    )
    /**
     * direction is passed through as given, for example "desc" for newest first as other requests
     * here use.
     */
    override val episodeOrder: EpisodeOrderByInput = EpisodeOrderByInput(direction, "publication_date")

}
