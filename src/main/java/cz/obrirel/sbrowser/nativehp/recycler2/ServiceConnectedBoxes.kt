/*
 * Suspends while collecting the subscription's boxes flow, passing each emission to a
 * BoxesCollector built around the given adapter manager.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun serviceConnectedBoxes(modelSubscribe : IDataManager.IModelSubscribe, self: AdapterManagerImpl) {
    val flow = modelSubscribe.subscribeBoxes()
    val collector = BoxesCollector(self)
    flow.collect(collector)
}
