package cz.obrirel.sbrowser.panels.refaktor.actions

import cz.obrirel.sbrowser.model.Panel

/**
 * Base sealed interface for navigating to panels
 */
sealed interface PanelAction {

    /**
     * The panel the action targets; a close action reports its last closed panel.
     */
    val panel: Panel
}
