/*
 * Layout item for popular channels. Both request factories use 0 and itemsTotal, and the view
 * model gets the application, the shared global subscriptions view model and this item. The
 * homepage layout records its position when it is added.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestNoUser
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestUserSpecific
import cz.obrirel.podcast.viewmodel.homepage.HomepagePopularChannelsViewModel

open class PopularChannelsConfigLayoutItem(
    position: Int = -1,
    val itemsPage: Int,
    val itemsTotal: Int
): GlobalSubscriptionConfigLayoutItem<HomepagePopularChannelsViewModel>(
    HomepagePopularChannelsViewModel::class,
    true,
    position
) {
    /**
     * Uses the same arguments as the user-specific factory; only the request class differs.
     */
    open fun createHomepagePopularChannelsRequestNoUser(context: Context): HomepagePopularChannelsRequestNoUser {
        return HomepagePopularChannelsRequestNoUser(context, 0, itemsTotal)
    }

    open fun createHomepagePopularChannelsRequestUserSpecific(context: Context): HomepagePopularChannelsRequestUserSpecific {
        return HomepagePopularChannelsRequestUserSpecific(context, 0, itemsTotal)
    }

    /**
     * globalSubscriptionsViewModel comes from GlobalSubscriptionItemProperties, so this item needs
     * that properties type rather than BaseItemProperties.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): HomepagePopularChannelsViewModel {
        return HomepagePopularChannelsViewModel(
            properties.application,
            properties.globalSubscriptionsViewModel,
            this
        )
    }
}
