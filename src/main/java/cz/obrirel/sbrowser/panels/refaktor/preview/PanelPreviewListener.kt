/*
 * Callback for a preview's lifecycle; implementers must handle dismissal, while reacting to
 * creation is optional because onCreated does nothing by default.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

interface PanelPreviewListener {
    fun onCreated() {}

    fun onDismissed()
}
