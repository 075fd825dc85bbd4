/*
 * Mirrors HomepagePopularChannelsRequestNoUser on top of BasePodcastChannelsRequestUserSpecific.
 * Callers and subclasses can override the take counts, which default to 10 channels and 0
 * episodes.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastChannelsRequestUserSpecific
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

open class HomepagePopularChannelsRequestUserSpecific(context: Context, override val episodesTake: Int = 0, override val channelsTake: Int = 10) : BasePodcastChannelsRequestUserSpecific(context) {

    override val channelsFilter = ChannelFilterByInput()

    override val episodesOrder: EpisodeOrderByInput = EpisodeOrderByInput()

    /**
     * Channels are ordered by "rank" with "asc", the same as in both other popular-channels
     * requests.
     */
    override val channelsOrder: ChannelOrderByInput = ChannelOrderByInput("asc", "rank")
}
