/*
 * A view model factory that also exposes the base and global-subscription layout item properties
 * to whoever holds it.
 */
package cz.obrirel.podcast.viewmodel

import cz.obrirel.podcast.config.layout.properties.BaseItemProperties
import cz.obrirel.podcast.config.layout.properties.GlobalSubscriptionItemProperties

import androidx.lifecycle.ViewModelProvider

interface IConfigFactory: ViewModelProvider.Factory {
    val baseItemProperties: BaseItemProperties

    val globalSubscriptionItemProperties: GlobalSubscriptionItemProperties
}
