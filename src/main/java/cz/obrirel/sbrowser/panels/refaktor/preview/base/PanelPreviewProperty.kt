/*
 * Pairs a preview listener with a LifecycleOwner; showPreview assigns it to the fragment.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

import androidx.lifecycle.LifecycleOwner

class PanelPreviewProperty(
    val lifecycleOwner: LifecycleOwner,
    val listener: PanelPreviewListener
)
