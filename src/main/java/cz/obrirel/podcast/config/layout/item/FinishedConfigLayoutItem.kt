/*
 * Layout item that holds showItemsCount and builds HomepageFinishedViewModel with itself. Its
 * request factory returns null here, so any request has to come from a subclass override.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.request.BaseRequest
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.viewmodel.homepage.HomepageFinishedViewModel

open class FinishedConfigLayoutItem(
    position: Int = -1,
    val showItemsCount: Int
): ConfigLayoutItem<HomepageFinishedViewModel>(
    HomepageFinishedViewModel::class,
    true,
    position
) {
    /**
     * The return is nullable so the base class can offer no request; otherwise it is a BaseRequest
     * of PodcastEpisodeModel.
     */
    open fun createUnfinishedEpisodesRequest(context: Context) : BaseRequest<PodcastEpisodeModel>? {
        return null
    }

    override fun initViewModel(properties: BaseItemProperties): HomepageFinishedViewModel {
        return HomepageFinishedViewModel(properties.application, this)
    }
}
