/*
 * Receives actions and load or crash events from a preview.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

interface PreviewCallback {
    fun onAction(action: PreviewAction)
    fun onEvent(event: PreviewEvent)
}
