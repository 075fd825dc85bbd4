/*
 * Gives BasePodcastUnfinishedRequest a take count chosen by the caller, which has no default, and
 * a history filter.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastUnfinishedRequest
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeHistoryFilterByInput

open class HomepageUnfinishedEpisodesRequest(context: Context, override val take: Int) : BasePodcastUnfinishedRequest(context) {

    /**
     * Built with no arguments, so only the filter's own defaults apply.
     */
    override val episodesFilter: EpisodeHistoryFilterByInput = EpisodeHistoryFilterByInput()
}
