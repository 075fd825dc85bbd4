/*
 * Finds and deletes ClosedPanelState rows by the owning ClosedPanel's id, using closedPanelId
 * conditions passed to BasicDAO's query helpers.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.ClosedPanelState

abstract class ClosedPanelStateDAO : BasicDAO<ClosedPanelState>() {

    fun delete(closedPanel: ClosedPanel) {
        try {
            // Failures are logged to Analytics as non-fatal and swallowed, so the caller is never
            // told that the delete failed.
            this.deleteByQuery("closedPanelId=" + closedPanel.id, true)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
    }

    fun get(closedPanel: ClosedPanel): ClosedPanelState? {
        val results = this.getByQuery("closedPanelId=" + closedPanel.id)

        // Only the first match is returned; a null or empty result gives null.
        return if (results.isNullOrEmpty()) {
            null
        } else {
            results[0]
        }
    }

    override val tableName: String get() = "closed_panel_state"
}
