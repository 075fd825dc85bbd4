/*
 * Routes each emitted string to the fragment's box-source observer, with equality based on that
 * bound method reference.
 */
package cz.obrirel.sbrowser.nativehp

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.FunctionAdapter

internal class UserBoxesSourceCollector(private val fragment: NativeHpFragment) :
    FlowCollector<String>,
    FunctionAdapter {
    override suspend fun emit(value: String) {
        fragment.observerUserBoxesSource(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        // Each call makes a fresh bound reference; references to the same method on the same
        // fragment compare equal.
        return fragment::observerUserBoxesSource
    }

    override fun equals(other: Any?): Boolean {
        if (other is FlowCollector<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
