/*
 * Publishes one close action on the view model's close event, carrying the collected deleted
 * panels and the given state type, with the clean flag set to false.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.actions.PanelCloseAction
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository

class ClosePanelsSynchronizedClose(private val model: PanelViewModel, private val deletedPanels: MutableList<Panel>, private val type: PanelStateRepository.Type) {

    fun execute() = model._closePanelEvent.setValue(PanelCloseAction(deletedPanels, type, false))
}
