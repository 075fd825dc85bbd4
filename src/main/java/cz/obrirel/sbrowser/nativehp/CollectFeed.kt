/*
 * Hands each feed value from the subscription to the fragment's adapter-data observer, in emission
 * order, until collection ends.
 */
package cz.obrirel.sbrowser.nativehp

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun collectFeed(
    fragment: NativeHpFragment,
    modelSubscribe: IDataManager.IModelSubscribe
) {
    modelSubscribe
        .subscribeFeed()
        .collect { fragment.observerFeedAdapterData(it) }
}
