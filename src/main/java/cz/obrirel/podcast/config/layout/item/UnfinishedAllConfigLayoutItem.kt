/*
 * Homepage section for all unfinished episodes. It works like the actual variant but carries a
 * single count, requestItemCount, which is forwarded into each HomepageUnfinishedEpisodesRequest,
 * and its position has no default.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.ConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.request.HomepageUnfinishedEpisodesRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageUnfinishedAllViewModel

open class UnfinishedAllConfigLayoutItem(
    position: Int,
    private val requestItemCount: Int
) :
    ConfigLayoutItem<HomepageUnfinishedAllViewModel>(HomepageUnfinishedAllViewModel::class, true, position) {
    open fun createHomepageUnfinishedEpisodesRequest(context: Context): HomepageUnfinishedEpisodesRequest {
        return HomepageUnfinishedEpisodesRequest(context, requestItemCount)
    }

    override fun initViewModel(properties: BaseItemProperties): HomepageUnfinishedAllViewModel {
        return HomepageUnfinishedAllViewModel(properties.application, this)

    }

}
