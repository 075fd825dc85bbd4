package cz.obrirel.sbrowser.panels.refaktor.actions

import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository

/**
 * Represents closing of panels containing [panelsToClose], it can hold more closed panels
 * [type] defaults to delete
 */
data class PanelCloseAction internal constructor(val panelsToClose: List<Panel>,
                                                   val type: PanelStateRepository.Type = PanelStateRepository.Type.DELETE,
                                                   internal val clean: Boolean = true) : PanelAction {

    /**
     * Uses the last entry of panelsToClose and throws NoSuchElementException when that list is
     * empty, so a close needs at least one panel.
     */
    override val panel: Panel
        get() = panelsToClose.last()
}
