package cz.obrirel.sbrowser.panels.refaktor

import android.content.Intent

/**
 * Handles the launched intent, resetting the handled flag first
 */
internal fun PanelFragment.handleLaunchedIntent(intent: Intent) {
    // Reset first, so handleIntent treats this intent as not yet handled.
    this.intentAlreadyHandled = false
    handleIntent(intent)
}
