/*
 * Suspends the caller until the wrapped deferred task completes, rethrowing its failure if it
 * fails.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import kotlinx.coroutines.Deferred

class AddPanelEventAwait(private val deferred: Deferred<Unit>) {

    suspend fun execute() {
        deferred.await()
    }
}
