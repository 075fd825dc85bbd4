/*
 * Open layout item that builds MostListenedViewModel from the supplied application alone; the
 * default position of -1 lets the layout assign size + 1.
 */
package cz.obrirel.podcast.config.layout.item

import cz.obrirel.podcast.config.layout.item.base.GlobalSubscriptionConfigLayoutItem
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.mostlistened.MostListenedViewModel

open class MostListenedConfigLayoutItem(position: Int = -1)
    : GlobalSubscriptionConfigLayoutItem<MostListenedViewModel>(
        MostListenedViewModel::class,
        true,
        position
) {
    /**
     * Only the application is passed, not this item.
     */
    override fun initViewModel(properties: GlobalSubscriptionItemProperties): MostListenedViewModel {
        return MostListenedViewModel(properties.application)
    }
}
