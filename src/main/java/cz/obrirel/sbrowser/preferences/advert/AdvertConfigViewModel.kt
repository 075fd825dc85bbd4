/*
 * Keeps the edited advert config in view state, starting from a saved config when one is given and
 * otherwise from AdvertConfig defaults.
 */
package cz.obrirel.sbrowser.preferences.advert

import cz.obrirel.sbrowser.core.presentation.viewmodel.BaseViewModel
import cz.obrirel.sbrowser.core.presentation.viewmodel.IBaseEvent

class AdvertConfigViewModel(
    savedConfig: AdvertConfig?
): BaseViewModel<AdvertConfigState, IBaseEvent, ConfigAction>() {

    override val initialState: AdvertConfigState =
        savedConfig?.let { AdvertConfigState(it) } ?: AdvertConfigState()

    override fun onAction(action: ConfigAction) {
        when (action) {
            is ConfigAction.CONFIG_CHANGED -> updateState {
                // The whole config is replaced, not merged, so the action must carry a complete
                // AdvertConfig.
                it.copy(advertConfig = action.config)
            }
        }
    }
}
