/*
 * Supplies BasePodcastSubscriptionEpisodesRequest with a filter, an episode order and a take
 * count, all from constructor defaults unless the caller passes them. By default 10 episodes are
 * requested, ordered by "publication_date" with "desc".
 */
package cz.obrirel.podcast.request

import android.content.Context
import cz.obrirel.common.media.podcast.request.BasePodcastSubscriptionEpisodesRequest
import cz.obrirel.common.media.podcast.request.query.filter.EpisodeFilterByInput
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput

open class HomepageSubscriptionEpisodesRequest(context: Context,
                                               override val episodeFilter: EpisodeFilterByInput = EpisodeFilterByInput(),
                                               override val episodeOrder: EpisodeOrderByInput = EpisodeOrderByInput("desc", "publication_date"), override val take: Int = 10) :
  BasePodcastSubscriptionEpisodesRequest(context)
