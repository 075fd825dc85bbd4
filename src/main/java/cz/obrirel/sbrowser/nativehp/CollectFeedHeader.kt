package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.zip
import kotlinx.coroutines.CoroutineScope

internal suspend fun NativeHpFragment.collectFeedHeader(
    modelSubscribe: IDataManager.IModelSubscribe,
    fragment: NativeHpFragment,
    scope: CoroutineScope
) {
    val list = modelSubscribe.subscribePaidItemIds()
    val uiState = fragment.locationsViewModel.getUserLocationsStateFlow()
    // zip pairs the nth value of each flow, so a header update waits for both flows to emit.
    list
        .zip(uiState) { a, b -> a to b }
        .stateIn(scope)
        .collect { fragment.setUpFeedHeader(it) }
}
