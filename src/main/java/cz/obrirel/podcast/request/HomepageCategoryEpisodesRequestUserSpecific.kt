/*
 * Gives the UserSpecific category-episodes base request the same settings as the NoUser variant:
 * categoryTake categories in ascending rank order, each with 20 episodes, newest publication date
 * first. The class is open for subclasses to override.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastCategoryEpisodesRequestUserSpecific
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.WebCategoryOrderByInput

open class HomepageCategoryEpisodesRequestUserSpecific(context: Context, override val categoryTake: Int) : BasePodcastCategoryEpisodesRequestUserSpecific(context) {

    override val episodesTake: Int = 20
    override val categoryOrder: WebCategoryOrderByInput = WebCategoryOrderByInput("asc", "rank")
    override val episodesOrderBy: EpisodeOrderByInput = EpisodeOrderByInput("desc", "publication_date")

}
