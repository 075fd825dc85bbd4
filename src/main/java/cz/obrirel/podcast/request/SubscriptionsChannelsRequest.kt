/*
 * Requests subscribed channels from BasePodcastSubscriptionChannelsRequest, ordered by "rank" with
 * "asc". It asks for 20 by default, and take can be set per instance.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastSubscriptionChannelsRequest
import cz.obrirel.common.media.podcast.request.query.order.ChannelOrderByInput

class SubscriptionsChannelsRequest(context: Context,
                                   override val take: Int = 20
) : BasePodcastSubscriptionChannelsRequest(context) {

    override val channelOrder = ChannelOrderByInput("asc", "rank")
}
