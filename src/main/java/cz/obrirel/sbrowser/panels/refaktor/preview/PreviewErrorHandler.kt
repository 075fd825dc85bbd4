/*
 * Adapts browser error handling to the preview: back-to-safety navigates the fragment back, and a
 * custom link is routed by inNewPanel.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import cz.obrirel.sbrowser.panels.refaktor.handlers.BrowserErrorHandler
import cz.obrirel.sbrowser.panels.refaktor.view.BrowserView

class PreviewErrorHandler(
    view: BrowserView,
    private val fragment: PanelPreviewFragment,
    private val previewWindowOpener: PanelPreviewFragment.PreviewWindowOpener,
) : BrowserErrorHandler(view) {

    override fun onBackToSafetyClicked() {
        fragment.goBack()
    }

    override fun onCustomUrlClick(url: String, inNewPanel: Boolean) {
        // New-panel links go to the preview window opener as target-blank clicks. Other links use
        // the base handling.
        if (inNewPanel) {
            previewWindowOpener.onTargetBlankClicked(url)
        } else {
            super.onCustomUrlClick(url, false)
        }
    }
}
