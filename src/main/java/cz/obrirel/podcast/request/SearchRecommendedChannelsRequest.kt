/*
 * Sets the channel count that BasePodcastRecommendedChannelsRequest asks for to 10. Callers cannot
 * change it through the constructor.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastRecommendedChannelsRequest

open class SearchRecommendedChannelsRequest(context: Context) : BasePodcastRecommendedChannelsRequest(context) {

    override val channelsTake: Int = 10
}
