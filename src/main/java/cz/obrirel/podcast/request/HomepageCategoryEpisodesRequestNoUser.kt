/*
 * Sets paging and ordering for the NoUser category-episodes base request: categoryTake categories
 * sorted ascending by rank, each with 20 episodes sorted by publication date, newest first. The
 * class is open, so subclasses can override these values.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastCategoryEpisodesRequestNoUser
import cz.obrirel.common.media.podcast.request.query.order.EpisodeOrderByInput
import cz.obrirel.common.media.podcast.request.query.order.WebCategoryOrderByInput

open class HomepageCategoryEpisodesRequestNoUser(context: Context, override val categoryTake: Int) : BasePodcastCategoryEpisodesRequestNoUser(context) {

    override val episodesTake: Int = 20
    override val categoryOrder: WebCategoryOrderByInput = WebCategoryOrderByInput("asc", "rank")
    override val episodesOrderBy: EpisodeOrderByInput = EpisodeOrderByInput("desc", "publication_date")

}
