package cz.obrirel.sbrowser.panels.refaktor.preview.base

import unnamed.LifecycleHost

/**
 * Lets a preview receive its listener together with a LifecycleHost as one value.
 */
class PanelPreviewProperty(
    val lifecycleOwner: LifecycleHost,
    val listener: PanelPreviewListener
)
