/*
 * Holds the advert config shown on screen, defaulting to an empty AdvertConfig.
 */
package cz.obrirel.sbrowser.preferences.advert

import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseViewState

data class AdvertConfigState(
    val advertConfig: AdvertConfig = AdvertConfig(),
): IBaseViewState
