/*
 * Sends each location value from the subscription to the fragment's location observer, one at a
 * time.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectLocation(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeLocation()
        .collect { fragment.observeLocation(it) }
}
