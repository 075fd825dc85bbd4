/*
 * Counterpart of the popular-channels item that passes 1 instead of 0, together with its private
 * itemsCount, to the same two request classes. It builds HomepagePopularChannelsEpisodesViewModel
 * with the shared global subscriptions view model and itself.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestNoUser
import cz.obrirel.podcast.request.HomepagePopularChannelsRequestUserSpecific
import cz.obrirel.podcast.viewmodel.homepage.HomepagePopularChannelsEpisodesViewModel

open class PopularChannelsEpisodesConfigLayoutItem(
    position: Int = -1,
    private val itemsCount: Int
): GlobalSubscriptionConfigLayoutItem<HomepagePopularChannelsEpisodesViewModel>(
    HomepagePopularChannelsEpisodesViewModel::class,
    true,
    position
) {
    /**
     * For example, with itemsCount 10 this builds the no-user request with the arguments (context,
     * 1, 10).
     */
    open fun createHomepagePopularChannelsRequestNoUser(context: Context): HomepagePopularChannelsRequestNoUser {
        return HomepagePopularChannelsRequestNoUser(context, 1, itemsCount)
    }

    /**
     * Mirrors the no-user factory, and overriding one leaves the other unchanged.
     */
    open fun createHomepagePopularChannelsRequestUserSpecific(context: Context): HomepagePopularChannelsRequestUserSpecific {
        return HomepagePopularChannelsRequestUserSpecific(context, 1, itemsCount)
    }

    /**
     * Receives globalSubscriptionsViewModel from the properties, just as the popular-channels item
     * does.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): HomepagePopularChannelsEpisodesViewModel {
        return HomepagePopularChannelsEpisodesViewModel(
            properties.application,
            properties.globalSubscriptionsViewModel,
            this
        )
    }
}
