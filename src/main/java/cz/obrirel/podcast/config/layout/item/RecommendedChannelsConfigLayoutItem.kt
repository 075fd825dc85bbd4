/*
 * Layout item for recommended channels that offers an overridable SearchRecommendedChannelsRequest
 * factory. It builds its view model with the application, the global subscriptions view model and
 * itself.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.request.SearchRecommendedChannelsRequest
import cz.obrirel.podcast.viewmodel.search.SearchRecommendedChannelsViewModel

open class RecommendedChannelsConfigLayoutItem(
    position: Int = -1
): GlobalSubscriptionConfigLayoutItem<SearchRecommendedChannelsViewModel>(
    SearchRecommendedChannelsViewModel::class,
    true,
    position
) {
    /**
     * Takes only the context; unlike the popular-channel items, it passes no counts.
     */
    open fun createSearchRecommendedChannelsRequest(context: Context) : SearchRecommendedChannelsRequest {
        return SearchRecommendedChannelsRequest(context)
    }

    /**
     * Needs GlobalSubscriptionItemProperties to reach globalSubscriptionsViewModel.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): SearchRecommendedChannelsViewModel {
        return SearchRecommendedChannelsViewModel(
            properties.application,
            properties.globalSubscriptionsViewModel,
            this
        )
    }
}
