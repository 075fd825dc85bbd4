package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.CoroutineScope

internal suspend fun NativeHpFragment.collectFeedHeader(
    modelSubscribe: IDataManager.IModelSubscribe,
    fragment: NativeHpFragment,
    scope: CoroutineScope
) {
    val list = modelSubscribe.subscribePaidItemIds()
    val uiState = fragment.locationsViewModel.getUserLocationsStateFlow()
    // combine pairs the latest value of each flow, so a header update follows either flow's emission.
    list
        .combine(uiState) { a, b -> a to b }
        .stateIn(scope)
        .collect { fragment.setUpFeedHeader(it) }
}
