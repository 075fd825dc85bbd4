package cz.obrirel.sbrowser.panels.refaktor.actions

import cz.obrirel.sbrowser.model.Panel

/**
 * Represents adding of new panel containing isBackground info
 */
data class PanelAddAction(override val panel: Panel, val isBackground: Boolean) : PanelAction
