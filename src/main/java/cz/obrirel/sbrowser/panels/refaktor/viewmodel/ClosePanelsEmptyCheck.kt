/*
 * Either adds an empty panel, when the configuration's addNewPanelIfEmpty flag is set, or emits a
 * show-panel-manager event with the OTHER source.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import kotlin.Pair

class ClosePanelsEmptyCheck(private val model: PanelViewModel) {

    fun execute() {
        if (model.configFactory.addNewPanelIfEmpty) {
            model.addEmptyPanel(false, 0)
        } else {
            model._showPanelManagerEvent.value = Pair(1, PpNavigationSource.OTHER)
        }
    }
}
