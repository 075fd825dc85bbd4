/*
 * Filter for channel queries; toJSONObject emits only the fields that are not null, so an instance
 * built with all defaults yields an empty JSON object.
 */
package cz.obrirel.common.media.podcast.request.query.filter

import cz.obrirel.common.media.podcast.request.query.BasePodcastArgument
import cz.obrirel.common.media.podcast.request.query.BasePodcastInput

class ChannelFilterByInput(
    @BasePodcastArgument(BasePodcastInput.AUTHOR) val author: String? = null,
    @BasePodcastArgument(BasePodcastInput.CONTAINS) val contains: String? = null,
    @BasePodcastArgument(BasePodcastInput.ID_WEB_CATEGORY) val idWebCategory: Int? = null,
) : BasePodcastInput
