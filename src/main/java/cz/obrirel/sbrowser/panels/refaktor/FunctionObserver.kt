/*
 * Adapts a plain function into a LiveData observer, passing each value through.
 */
package cz.obrirel.sbrowser.panels.refaktor

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function.invoke(value)
}
