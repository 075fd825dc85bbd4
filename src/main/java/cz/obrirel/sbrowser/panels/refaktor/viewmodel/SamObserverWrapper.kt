/*
 * Adapts a plain Kotlin function into a LiveData Observer whose identity is that function, so
 * separately created wrappers around one function compare equal and hash alike.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class SamObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    // Two wrappers are equal when they delegate to the same function
    override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Hashing the delegate keeps hashCode consistent with equals.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()

    override fun onChanged(value: T) = function.invoke(value)
}
