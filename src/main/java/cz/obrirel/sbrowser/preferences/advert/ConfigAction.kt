/*
 * Actions the advert config view model handles; CONFIG_CHANGED carries the replacement config.
 */
package cz.obrirel.sbrowser.preferences.advert

import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseAction

public sealed interface ConfigAction: IBaseAction {

    data class CONFIG_CHANGED(
        val config: AdvertConfig,
    ): ConfigAction
}
