/*
 * Sets the view model's show-panel-manager event to the same pair ClosePanelsEmptyCheck emits,
 * with the OTHER source.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

import cz.obrirel.sbrowser.panels.refaktor.model.PpNavigationSource
import kotlin.Pair

class OnLogoutShowManager(private val model: PanelViewModel) {

    fun execute() = model._showPanelManagerEvent.setValue(Pair(1, PpNavigationSource.OTHER))
}
