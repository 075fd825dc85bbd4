/*
 * Reads and deletes `panel_state` rows for a panel by building a panelId condition for the base
 * DAO's query helpers. Any exception is logged as non-fatal instead of thrown.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.model.PanelState

abstract class PanelStateDAO() : BasicDAO<PanelState>() {
    override val tableName: String get() = "panel_state"

    fun delete(panel: Panel) {
        try {
            this.deleteByQuery("panelId=" + panel.id)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
    }

    operator fun get(panel: Panel): PanelState? {
        return try {
            val panelStates = this.getByQuery("panelId=" + panel.id)
            // Returns the first matching state, or null when there are no matches or an error
            // occurs.
            if (!panelStates.isNullOrEmpty()) panelStates[0] else null
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
            null
        }
    }
}
