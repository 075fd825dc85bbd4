/*
 * Invokes the stored suspending block with the given scope as its receiver, returning once it
 * finishes.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import kotlinx.coroutines.CoroutineScope

class RunOnProperScopeFirst(private val block: suspend CoroutineScope.() -> Unit) {

    suspend fun execute(scope: CoroutineScope) {
        block.invoke(scope)
    }
}
