/*
 * Holds the same homepage popular-channels settings as HomepagePopularChannelsRequest, but builds
 * on BasePodcastChannelsRequestNoUser and is open, so subclasses can replace any of them.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastChannelsRequestNoUser
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

open class HomepagePopularChannelsRequestNoUser(context: Context, override val episodesTake: Int = 0, override val channelsTake: Int = 10) : BasePodcastChannelsRequestNoUser(context) {

    /**
     * The filter and the episode order are built with no arguments, so only their own defaults
     * apply. channelsTake defaults to 10 and episodesTake to 0.
     */
    override val channelsFilter = ChannelFilterByInput()

    override val episodesOrder: EpisodeOrderByInput = EpisodeOrderByInput()

    override val channelsOrder: ChannelOrderByInput = ChannelOrderByInput("asc", "rank")
}
