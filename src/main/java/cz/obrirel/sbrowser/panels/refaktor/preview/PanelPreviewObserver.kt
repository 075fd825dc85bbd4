/*
 * Adapts a Kotlin function to a LiveData Observer, passing each value straight to the function.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class PanelPreviewObserver<in T> internal constructor(
    private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    /**
     * Two observers are equal when both wrap the same function, and hashCode follows the same
     * function, so two wrappers around one function compare and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()

    override fun onChanged(t: T) {
        function.invoke(t)
    }
}
