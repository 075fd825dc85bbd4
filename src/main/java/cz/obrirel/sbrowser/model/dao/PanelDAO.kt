/*
 * Stores Panel rows in the "panels" table on top of BasicDAO, giving each saved panel a UUID key
 * and the current user's rusId if it lacks them. Panels are found by panel number with a rus
 * condition, or as the current panel by the id kept in PersistentConfig.
 * resetPanelNumbersForAccounts renumbers panels from 0, per rusId group or across all panels,
 * saving only changed ones without notification.
 */
package cz.obrirel.sbrowser.model.dao

import android.content.ContentValues
import android.text.TextUtils
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.user.UserProvider
import java.util.UUID

abstract class PanelDAO : BasicDAO<Panel>() {
    override val tableName: String
        get() = "panels"

    private val userProvider: UserProvider
        get() = UserProvider.getUserProvider(
            Application.getAppContext())

    // Assigns the given rusId only to a panel that has none yet
    private fun updateRusId(panel: Panel, rusId: Int?): Panel {
        if (panel.rusId == null) {
            panel.rusId = rusId
        }
        return panel
    }

    override fun save(panel: Panel, fastWithoutNotification: Boolean): Panel {
        // A null or empty key is replaced, so every panel leaves save with a non-empty key.
        if (panel.key == null || TextUtils.isEmpty(panel.key)) {
            panel.key = UUID.randomUUID().toString()
        }
        // With no current user the argument is null and the panel keeps whatever rusId it had.
        updateRusId(panel, userProvider.currentUser?.userId)
        return super.save(panel, fastWithoutNotification)
    }

    fun findPanelByPanelNumber(panelNumber: Int, rusId: Int?): Panel? {
        val result = getByQuery("panelNumber='${Utils.sqlEscape(
            panelNumber.toString(), null)}' AND ${BaseSyncDAO.getRusWhereCondition(
            rusId)}")
        // If several rows match, only the first returned is used.
        return if (result.isNullOrEmpty()) null else result[0]
    }

    open fun deleteTempTx(panels: List<Panel>) {
        panels.forEach {
            if (it.isTempAnonymous) {
                delete(it)
            }
        }
    }

    val currentPanel: Panel?
        get() {
            // Read fresh on each access, so a changed stored id takes effect immediately.
            val panelId = PersistentConfig.getInstance(
                Application.getAppContext()).getCurrentPanelId()
            return findObjectById(panelId)
        }

    // Sets the given rusId on all panels that have no rusId
    fun setRusIdToAll(rusId: Int?): Int {
        val database = BaseDatabase.getInstance().openHelper.readableDatabase
        val values = ContentValues()
        values.put("rusId", rusId)
        // The null argument matches rows whose rusId is NULL; the result is the number of rows
        // updated.
        return database.update(tableName, 0, values, "rusId is ?", arrayOf<Any?>(null))
    }

    /**
     * The default condition "1=1" holds for every row.
     */
    abstract suspend fun decrementPaneNumberQuery(fromPanelNumber: Int, query: String = "1=1")

    fun resetPanelNumbersForAccounts(groups: Boolean) {
        val panels = allObjects
        if (groups) {
            val panelsByRusId = panels.groupBy {
                it.rusId
            }
            // Panels without rusId are numbered after the current user's panels
            var size = userProvider.currentUser?.userId?.let { panelsByRusId[it]?.size } ?: 0
            panelsByRusId.forEach { entry ->
                entry.value.sortedBy { it.panelNumber }.forEachIndexed { index, panel ->
                    if (panel.panelNumber != index && panel.rusId != null) {
                        panel.panelNumber = index
                        save(panel, true)
                    } else if (panel.rusId == null) {
                        // Saving here also runs updateRusId, so these panels take the current
                        // user's rusId; with 3 user panels, two unowned ones get 3 and 4.
                        panel.panelNumber = size
                        size++
                        save(panel, true)
                    }
                }
            }
        } else {
            panels
                .sortedWith(compareBy<Panel>({ it.rusId }, { it.panelNumber }))
                .forEachIndexed { index, panel ->
                    if (panel.panelNumber != index) {
                        panel.panelNumber = index
                        save(panel, true)
                    }
                }
        }
    }
}
