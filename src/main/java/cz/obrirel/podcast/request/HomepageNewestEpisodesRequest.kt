/*
 * Gives the shared episodes request its defaults: a default-constructed filter, a
 * default-constructed order and 10 episodes per page. Callers can replace any of these through
 * constructor arguments.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastEpisodesRequest
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

open class HomepageNewestEpisodesRequest(
    context: Context,
    override val episodeFilter: EpisodeFilterByInput = EpisodeFilterByInput(),
    override val episodeOrder: EpisodeOrderByInput = EpisodeOrderByInput(),
    override val take: Int = 10
) : BasePodcastEpisodesRequest(context)
