/*
 * Homepage similar-episodes section that also needs the global subscriptions view model, which it
 * takes from GlobalSubscriptionItemProperties. The view model receives this item, giving it access
 * to channelsTake and to the request factory.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.request.HomepageSimilarEpisodesRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageSimilarEpisodesViewModel

open class SimilarEpisodesConfigLayoutItem(
    position: Int = PODCAST_CONFIG_NO_POSITION,
    val channelsTake: Int
) : GlobalSubscriptionConfigLayoutItem<HomepageSimilarEpisodesViewModel>(
    HomepageSimilarEpisodesViewModel::class,
    true,
    position
) {
    open fun createHomepageSimilarEpisodesRequest(context: Context): HomepageSimilarEpisodesRequest {
        return HomepageSimilarEpisodesRequest(context, channelsTake)
    }

    override fun initViewModel(properties: GlobalSubscriptionItemProperties): HomepageSimilarEpisodesViewModel {
        return HomepageSimilarEpisodesViewModel(properties.application, properties.globalSubscriptionsViewModel, this)
    }
}
