/*
 * Pairs the lifecycle owner a preview is bound to with the listener for its creation and dismissal
 * callbacks.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import androidx.lifecycle.LifecycleOwner

class PanelPreviewProperty(
    val lifecycleOwner: LifecycleOwner,
    val listener: PanelPreviewListener
)
