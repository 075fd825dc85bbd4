package cz.obrirel.sbrowser.panels.gui.drawer

/**
 * [PanelView]
 *
 * Common actions of a panel.
 */

interface PanelView {
    val closeMethod: String?

    /**
     * Returns true when the panel handled back itself.
     */
    fun onBackPressed(): Boolean
    fun hide()
    fun show()
}
