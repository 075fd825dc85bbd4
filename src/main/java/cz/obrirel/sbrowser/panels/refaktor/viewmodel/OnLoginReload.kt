/*
 * Runs init(true) first, then reads the current panel and reloads it, skipping the reload when it
 * is null.
 */
package cz.obrirel.sbrowser.panels.refaktor.viewmodel

class OnLoginReload(private val model: PanelViewModel) {

    fun execute() {
        model.init(true)
        val panel = model.currentPanelRepository.currentPanel.value
        if (panel != null) {
            model.reload(panel)
        }
    }
}
