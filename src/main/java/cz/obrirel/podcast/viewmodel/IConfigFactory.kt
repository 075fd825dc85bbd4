package cz.obrirel.podcast.viewmodel

import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties

import androidx.lifecycle.ViewModelProvider.Factory as ViewModelFactory

/**
 * A view model factory that also supplies the item properties for base and global subscription
 * items.
 */
interface IConfigFactory: ViewModelFactory {
    val baseItemProperties: BaseItemProperties

    val globalSubscriptionItemProperties: GlobalSubscriptionItemProperties
}
