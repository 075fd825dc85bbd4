/*
 * Adapts a Unit flow so that each emission scrolls the fragment back to its zero position.
 */
package cz.obrirel.sbrowser.nativehp

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToZeroCollector<T>(
    private val fragment: NativeHpFragment
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        fragment.scrollToZeroPosition()
    }
}
