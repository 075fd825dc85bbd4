/*
 * Data access for the closed_panels table, adding a bulk rusId assignment done directly on the
 * database and a per-panel delete routed through ClosedPanelManager.
 */
package cz.obrirel.sbrowser.model.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager

abstract class ClosedPanelDAO : BasicDAO<ClosedPanel>() {

    override val tableName: String
        get() = "closed_panels"

    // Only rows that have no rusId yet are updated
    fun setRusIdToAll(rusId: Int?): Int {
        val db = BaseDatabase.getInstance().openHelper.readableDatabase
        val values = ContentValues()
        values.put("rusId", rusId)
        // "rusId is ?" with a null argument matches SQL NULL, so rows with rusId null, 3 and null
        // give a result of 2. This direct write bypasses BasicDAO, so no change events are posted.
        return db.update(tableName, SQLiteDatabase.CONFLICT_NONE, values, "rusId is ?", arrayOf(null))
    }

    open fun deleteClosePanelsInternal(closedPanels: List<ClosedPanel>) {
        for (panel in closedPanels) {
            ClosedPanelManager.delete(panel)
        }
    }
}
