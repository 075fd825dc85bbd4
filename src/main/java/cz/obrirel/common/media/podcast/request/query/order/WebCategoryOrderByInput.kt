/*
 * Ordering argument for web category queries; neither property can be null, so toJSONObject always
 * emits both, by default direction asc on field name.
 */
package cz.obrirel.common.media.podcast.request.query.order

import cz.obrirel.common.media.podcast.request.query.BasePodcastArgument
import cz.obrirel.common.media.podcast.request.query.BasePodcastInput

data class WebCategoryOrderByInput(
    @BasePodcastArgument(BasePodcastInput.DIRECTION) val direction: String = BasePodcastInput.ASC,
    @BasePodcastArgument(BasePodcastInput.FIELD) val field: String = BasePodcastInput.NAME
) : BasePodcastInput {

    /**
     * Names the field values name and rank; the field property is a plain String and is not
     * checked against these constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class WebCategoryOrder {
        companion object {
            const val NAME = BasePodcastInput.NAME
            const val RANK = BasePodcastInput.RANK
        }
    }
}
