/*
 * Suspends while the wrapped block runs, then always returns true; an exception from the block
 * propagates instead.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.model.Panel

class ClosePanelsSynchronizedWait(private val synchronizedBlock: suspend () -> Unit) {

    suspend operator fun invoke(panels: List<Panel>): Boolean {
        synchronizedBlock.invoke()
        return true
    }
}
