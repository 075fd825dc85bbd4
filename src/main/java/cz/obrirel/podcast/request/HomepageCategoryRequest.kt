/*
 * Asks the shared categories request for up to 100 web categories in ascending rank order. The
 * class is open, so subclasses can change either value.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.request.BasePodcastCategoriesRequest
import cz.obrirel.common.media.podcast.request.query.order.WebCategoryOrderByInput

open class HomepageCategoryRequest(context: Context) : BasePodcastCategoriesRequest(context) {

    override val take: Int = 100
    override val categoryOrder: WebCategoryOrderByInput = WebCategoryOrderByInput("asc", "rank")

}
