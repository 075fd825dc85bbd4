/*
 * Suspends while collecting the subscription's discussions flow, forwarding each emitted value to
 * the adapter manager's observeDiscussions.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun serviceConnectedDiscussions(modelSubscribe : IDataManager.IModelSubscribe, self: AdapterManagerImpl) {
    val flow = modelSubscribe.subscribeDiscussions()
    flow.collect(self::observeDiscussions)
}
