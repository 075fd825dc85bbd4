/*
 * Forwards every emitted list of boxes unchanged to the PinButtonManager's collectSubscribeBoxes,
 * so a box flow can be collected into it.
 */
package cz.obrirel.sbrowser.nativehp.service2

import cz.obrirel.sbrowser.nativehp.model.UserResponse
import kotlinx.coroutines.flow.FlowCollector

private class BoxCollector(
    private val manager: DataManagerService.PinButtonManager
) : FlowCollector<List<UserResponse.Box>> {

    override suspend fun emit(value: List<UserResponse.Box>) {
        manager.collectSubscribeBoxes(value)
    }
}
