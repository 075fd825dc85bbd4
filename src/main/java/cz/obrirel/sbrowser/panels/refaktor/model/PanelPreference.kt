/*
 * Copies three panel settings from PersistentConfig into an immutable value. get reads them only
 * once, so a later config change needs a new call.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

import cz.obrirel.sbrowser.persistance.PersistentConfig

data class PanelPreference(val fontSize: Int,
                           val desktopEnabled: Boolean,
                           val pornDetectionEnabled: Boolean) {

    companion object {
        fun get(config: PersistentConfig): PanelPreference {
            return PanelPreference(config.fontSizeType,
                                   config.isDesktopVersionEnabled,
                                   config.isPornDetectionEnabled)
        }
    }
}
