/*
 * Describes the publish-podcast banner and builds its view model from the supplied properties and
 * itself; position -1 asks the owning layout to assign size + 1.
 */
package cz.obrirel.podcast.config.layout.item

import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.homepage.BannerPublishPodcastViewModel

class BannerPublishPodcastConfigLayoutItem(
    position: Int = -1
) : GlobalSubscriptionConfigLayoutItem<BannerPublishPodcastViewModel>(
    BannerPublishPodcastViewModel::class,
    true,
    position
) {
    /**
     * Hands this item to the view model.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): BannerPublishPodcastViewModel {
        return BannerPublishPodcastViewModel(properties.application, this)
    }
}
