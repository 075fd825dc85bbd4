/*
 * Suspends while collecting the subscription's firmy flow, forwarding every emission to the
 * adapter manager's observeFirmy.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun serviceConnectedFirmy(modelSubscribe : IDataManager.IModelSubscribe, self: AdapterManagerImpl) {
    val flow = modelSubscribe.subscribeFirmy()
    flow.collect(self::observeFirmy)
}
