/*
 * Relays each connection-type value to the fragment's connectivity observer, suspending until the
 * flow ends or is cancelled.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectInternetConnectionType(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeInternetConnectionType()
        .collect { fragment.observerConnectivityChange(it) }
}
