/*
 * Passes each data-state value from the subscription to the fragment's cache observer, suspending
 * while collection lasts.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectDataState(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeDataState()
        .collect { fragment.observerCache(it) }
}
