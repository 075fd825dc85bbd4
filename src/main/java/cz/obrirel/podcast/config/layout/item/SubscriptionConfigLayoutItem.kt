/*
 * Homepage subscription section offering two independent request factories, one for newest
 * episodes and one for subscription episodes, both built only from a context. Its view model is
 * given the shared global subscriptions view model plus this item, through which it can reach
 * either factory.
 */
package cz.obrirel.podcast.config.layout.item

import android.content.Context
import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.request.HomepageNewestEpisodesRequest
import cz.obrirel.podcast.request.HomepageSubscriptionEpisodesRequest
import cz.obrirel.podcast.viewmodel.homepage.HomepageSubscriptionViewModel

open class SubscriptionConfigLayoutItem(position: Int = PODCAST_CONFIG_NO_POSITION) :
    GlobalSubscriptionConfigLayoutItem<HomepageSubscriptionViewModel>(
        HomepageSubscriptionViewModel::class, true,
        position
    ) {
    /**
     * Open so a subclass can replace each request separately.
     */
    open fun createNewestEpisodesRequest(context: Context): HomepageNewestEpisodesRequest {
        return HomepageNewestEpisodesRequest(context)
    }

    open fun createSubscriptionEpisodesRequest(context: Context): HomepageSubscriptionEpisodesRequest {
        return HomepageSubscriptionEpisodesRequest(context)
    }

    override fun initViewModel(properties: GlobalSubscriptionItemProperties): HomepageSubscriptionViewModel {
        return HomepageSubscriptionViewModel(properties.application, properties.globalSubscriptionsViewModel, this)
    }

}
