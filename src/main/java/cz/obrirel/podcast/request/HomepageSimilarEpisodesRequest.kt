/*
 * Asks BasePodcastSimilarEpisodesRequest for a fixed 10 episodes ordered by "rank" with "asc". The
 * caller must pass channelsTake because it has no default.
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastSimilarEpisodesRequest
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

open class HomepageSimilarEpisodesRequest(context: Context, override val channelsTake: Int) : BasePodcastSimilarEpisodesRequest(context) {

    override val episodesTake = 10
    override val episodesOrderBy = EpisodeOrderByInput("asc", "rank")
}
