/*
 * Preview callbacks; only onDismissed must be implemented, the rest are no-ops.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

interface PanelPreviewListener {
    fun onDismissed()

    fun onBeforeNavigate() { }

    fun onCreated() { }
}
