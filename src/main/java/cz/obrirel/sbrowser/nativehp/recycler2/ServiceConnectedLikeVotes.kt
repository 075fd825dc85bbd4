/*
 * Suspends while collecting the subscription's like-votes flow, forwarding each emitted value to
 * the adapter manager's observeLikeVotes.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.service2.IDataManager

internal suspend fun serviceConnectedLikeVotes(modelSubscribe : IDataManager.IModelSubscribe, self: AdapterManagerImpl) {
    val flow = modelSubscribe.subscribeLikeVotes()
    flow.collect(self::observeLikeVotes)
}
