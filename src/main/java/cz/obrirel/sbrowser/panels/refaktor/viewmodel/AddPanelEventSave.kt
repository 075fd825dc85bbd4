/*
 * Persists the panel carried by an add action through the view model's panel repository.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.panels.refaktor.actions.PanelAddAction

class AddPanelEventSave(private val model: PanelViewModel, private val action: PanelAddAction) {

    fun execute() {
        model.panelRepository.save(action.panel)
    }
}
