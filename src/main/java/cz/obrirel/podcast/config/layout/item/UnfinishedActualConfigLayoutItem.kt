/*
 * Homepage section for the current unfinished episodes, carrying two counts: how many items to
 * request and how many to show. Only requestItemCount goes into the request; showItemsCount is
 * public for other code to read.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.request.HomepageUnfinishedEpisodesRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedActualViewModel

open class UnfinishedActualConfigLayoutItem(
    position: Int = PODCAST_CONFIG_NO_POSITION,
    private val requestItemCount: Int,
    val showItemsCount: Int
) : ConfigLayoutItem<HomepageUnfinishedActualViewModel>(HomepageUnfinishedActualViewModel::class, true, position) {
    open fun createUnfinishedEpisodesRequest(context: Context): HomepageUnfinishedEpisodesRequest {
        return HomepageUnfinishedEpisodesRequest(context, requestItemCount)
    }

    override fun initViewModel(properties: BaseItemProperties): HomepageUnfinishedActualViewModel {
        return HomepageUnfinishedActualViewModel(properties.application, this)
    }
}
