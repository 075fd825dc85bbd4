/*
 * Layout-item base for sections that need only the shared BaseItemProperties, which it reads from
 * the config factory whenever a view model is created.
 */
package cz.obrirel.podcast.config.layout.item.base

import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.viewmodel.IConfigFactory
import cz.obrirel.podcast.viewmodel.PodcastViewModel
import kotlin.reflect.KClass

abstract class ConfigLayoutItem<T : PodcastViewModel<*>>(
    viewModelClass: KClass<out Any>,
    isOnline: Boolean,
    position: Int
) : BaseConfigLayoutItem<T, BaseItemProperties>(viewModelClass, isOnline, position) {
    /**
     * Declared non-null, narrowing the base's nullable return.
     */
    override fun getPropertiesFromFactory(configFactory: IConfigFactory): BaseItemProperties {
        return configFactory.baseItemProperties
    }
}
