/*
 * Passes each list of boxes emitted by a flow straight to the manager's observeBoxes, so
 * collecting drives box updates.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import cz.obrirel.sbrowser.nativehp.model.UserResponse
import kotlinx.coroutines.flow.FlowCollector

internal class BoxesCollector(val that: AdapterManagerImpl) : FlowCollector<List<UserResponse.Box>> {
    override suspend fun emit(value: List<UserResponse.Box>) {
        that.observeBoxes(value)
    }
}
