/*
 * Feeds each boxes-source value from the subscription to the fragment's user-boxes observer until
 * collection stops.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectUserBoxesSource(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeBoxesSource()
        .collect { fragment.observerUserBoxesSource(it) }
}
