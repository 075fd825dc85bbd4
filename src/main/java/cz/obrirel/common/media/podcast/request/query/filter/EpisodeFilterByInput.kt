/*
 * Filter for episode queries, which toJSONObject turns into JSON under the annotated keys, such as
 * id_channel or includeRestricted.
 */
package cz.obrirel.common.media.podcast.request.query.filter

import cz.obrirel.common.media.podcast.request.query.BasePodcastArgument
import cz.obrirel.common.media.podcast.request.query.BasePodcastInput

/**
 * Every field defaults to null and is then left out, so only the filters set explicitly reach the
 * request.
 */
class EpisodeFilterByInput(
    @BasePodcastArgument(BasePodcastInput.AUTHOR) val author: String? = null,
    @BasePodcastArgument(BasePodcastInput.CONTAINS) val contains: String? = null,
    @BasePodcastArgument(BasePodcastInput.ID_CHANNEL) val idChannel: Int? = null,
    @BasePodcastArgument(BasePodcastInput.ID_WEB_CATEGORY) val idWebCategory: Int? = null,
    @BasePodcastArgument(BasePodcastInput.INCLUDE_RESTRICTED) val includeRestricted: Boolean? = null
) : BasePodcastInput
