package cz.obrirel.emailclient.debug.view.widgets

import unnamed.hs1
import unnamed.uq1

/**
 * previewContent is created once, when this object initializes, so every caller shares the same
 * instance.
 */
internal object DebugHeaderItemSingletons {
    // Composable lambda wrapping the preview content.
    val previewContent: Function2<hs1, Int, Unit> =
        uq1(DebugHeaderItemPreviewContent, false, -1626436558)
}
