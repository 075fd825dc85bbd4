/*
 * Fills in the shared channel-detail request with a caller-given channel id, a default-constructed
 * episode order and an episode take of 0.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastChannelDetailRequest
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

/**
 * Request for a channel's detail.
 */
class ChannelDetailRequest(context: Context, id: String) : BasePodcastChannelDetailRequest(context) {

    override val id: String = id
    override val episodesOrder: EpisodeOrderByInput = EpisodeOrderByInput()
    override val take: Int = 0

}
