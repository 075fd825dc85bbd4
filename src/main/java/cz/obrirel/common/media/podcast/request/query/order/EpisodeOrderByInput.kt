/*
 * Ordering argument for episode queries; neither property can be null, so toJSONObject always
 * emits both, by default direction desc on field publication_date.
 */
package cz.obrirel.common.media.podcast.request.query.order

import cz.obrirel.common.media.podcast.request.query.BasePodcastArgument
import cz.obrirel.common.media.podcast.request.query.BasePodcastInput

data class EpisodeOrderByInput(
    @BasePodcastArgument(BasePodcastInput.DIRECTION) val direction: String = BasePodcastInput.DESC,
    @BasePodcastArgument(BasePodcastInput.FIELD) val field: String = BasePodcastInput.PUBLICATION_DATE
) : BasePodcastInput {

    /**
     * Names the field values publication_date and rank; with SOURCE retention the annotation is
     * absent at runtime and has no effect on serialization.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EpisodeOrder {
        companion object {
            const val PUBLICATION_DATE = BasePodcastInput.PUBLICATION_DATE
            const val RANK = BasePodcastInput.RANK
        }
    }
}
