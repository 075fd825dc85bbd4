/*
 * Supplies the homepage popular-channels settings to BasePodcastChannelsRequest by overriding its
 * take counts, filter and orderings. Channels are ordered with "asc" and "rank". By default it
 * requests 10 channels and 0 episodes, and a caller can change either count.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastChannelsRequest
import cz.obrirel.common.media.podcast.request.query.filter.ChannelFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

class HomepagePopularChannelsRequest(context: Context, override val episodesTake: Int = 0, override val channelsTake: Int = 10) : BasePodcastChannelsRequest(context) {

    override val channelsFilter = ChannelFilterByInput()

    override val episodesOrder: EpisodeOrderByInput = EpisodeOrderByInput()

    override val channelsOrder: ChannelOrderByInput = ChannelOrderByInput("asc", "rank")
}
