/*
 * Layout-item base for sections that also depend on the global subscriptions view model. It
 * supplies GlobalSubscriptionItemProperties from the config factory, so initViewModel receives
 * them with that type.
 */
package cz.obrirel.podcast.config.layout.item.base

import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties
import cz.obrirel.podcast.viewmodel.IConfigFactory
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import kotlin.reflect.KClass

abstract class GlobalSubscriptionConfigLayoutItem<T : PodcastViewModel<*>>(
    viewModelClass: KClass<*>,
    isOnline: Boolean,
    position: Int
) : BaseConfigLayoutItem<T, GlobalSubscriptionItemProperties>(viewModelClass, isOnline, position) {
    /**
     * The non-null return narrows the base's nullable signature.
     */
    override fun getPropertiesFromFactory(configFactory: IConfigFactory): GlobalSubscriptionItemProperties {
        return configFactory.globalSubscriptionItemProperties
    }
}
