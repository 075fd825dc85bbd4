/*
 * Filter for web category queries, which toJSONObject turns into JSON under the annotated keys.
 */
package cz.obrirel.common.media.podcast.request.query.filter

import cz.obrirel.common.media.podcast.request.query.BasePodcastArgument
import cz.obrirel.common.media.podcast.request.query.BasePodcastInput

/**
 * populated is not nullable and defaults to true, so it is always sent, while the other fields are
 * dropped when null.
 */
class WebCategoryFilterByInput(
    @BasePodcastArgument(BasePodcastInput.CONTAINS) val contains: String? = null,
    @BasePodcastArgument(BasePodcastInput.ID_CHANNEL) val idChannel: Int? = null,
    @BasePodcastArgument(BasePodcastInput.ID_EPISODE) val idEpisode: Int? = null,
    @BasePodcastArgument(BasePodcastInput.POPULATED) val populated: Boolean = true
) : BasePodcastInput
