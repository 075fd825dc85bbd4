/*
 * Mirrors the browser's local panels into a two-level sync tree in the handoff tables: root nodes
 * are devices keyed by the Android ID, and their children are that device's panels. The public
 * entry points wrap the private companion routines in BaseDatabase2 transactions, so a migration
 * or a multi-device delete commits as one unit. Reads mostly use raw SQL over handoff_sync_data
 * joined with handoff_sync_meta, and every query is narrowed by getRusWhereCondition(rusId).
 * migrateAllPanels writes the current local panel order under this device, and checkPanelsState
 * reports whether the stored order still matches.
 */
package cz.obrirel.sbrowser.synchro.handoff

import android.text.TextUtils

import androidx.room.Dao

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree


class HandoffSyncDAO : BaseSyncDAO<HandoffSyncData, HandoffSyncTree>() {

    companion object {
        /**
         * Matches this device's remote children to the local panels position by position, then
         * removes remote children that have no local counterpart. Example with local [A, B, C] and
         * remote [A, C]: index 0 keeps A and rewrites it only if its URL changed. Index 1 sees C
         * where B belongs, finds no record for B and saves a new one after A. Index 2 is past the
         * remote list, so C's record is saved again after B. Nothing is deleted because A and C
         * both exist locally.
         */
        private fun runMigrateAllPanels(rusId: Int?, dao: HandoffSyncDAO) {
            var panels =
                    BaseDatabase.getInstance().panelDAO().getByQuery("rusId is null OR " + getRusWhereCondition(rusId) + " ORDER BY panelNumber ASC") as? MutableList<Panel>
                            ?: mutableListOf()

            // Panels without a key are saved through the panel DAO before any comparison runs.
            panels.forEach {
                if (it.key == null || TextUtils.isEmpty(it.key)) {
                    BaseDatabase.getInstance().panelDAO().save(it, true)
                }
            }

            // Invalid panels are dropped before sorting, so indexes and predecessors refer only to
            // panels that get synced.
            panels.removeAll { !HandoffSyncData.isPanelValid(it) }

            panels.sort()
            val androidId = Utils.getAndroidId()

            val getPanelsResult = dao.getPanels(androidId, rusId)
            val remoteDevices = getPanelsResult
            val remotes = remoteDevices as MutableList<HandoffSyncTree>

            // Both lists must be in the same order for the index comparison below to mean
            // anything.
            HandoffSyncData.sort(remotes)

            // 1. Iterate over each local panel
            panels.forEachIndexed { index, panel ->
                // 2. Compare with the remote panel at the same position

                if (index < remotes.size) {
                    val remotePanel = remotes[index]
                    val existingPanel = dao.findRecordByKey(remotePanel.key, remotePanel.rusId)
                    if (panel.key == remotePanel.key) {
                        // 3. Same panel found

                        // 4. Check if remote panel has different URL
                        if (panel.url != existingPanel!!.url) {
                            // 5. Update remote panel
                            existingPanel.title = panel.title
                            existingPanel.url = panel.url
                            dao.update(existingPanel, true)
                        }

                    } else {
                        // 6. Different panel at same position. Reuse old or create new and add on position

                        val oldRemotePanel = dao.findRecordByKey(panel.key, remotePanel.rusId)
                        // The predecessor is the previous local panel's key, which fixes this
                        // child's order; the first panel has none.
                        val predecessor =
                                if (index == 0) {
                                    null
                                } else {
                                    panels[index - 1].key
                                }

                        // A record that already exists for this key is saved again with the new
                        // predecessor; only a key with no record gets a new HandoffSyncData.
                        if (oldRemotePanel != null) {
                            // Use old remote panel on new position
                            dao.save(oldRemotePanel, androidId, predecessor, true)
                        } else {
                            // No old remote panel found, create a new one
                            dao.save(HandoffSyncData(panel), androidId, predecessor, true)
                        }
                    }

                } else {
                    // 7. No remote panel at this position. It`s an empty slot.

                    // 8. Save the existing record or a new one
                    val predecessor =
                            if (index == 0) {
                                null
                            } else {
                                panels[index - 1].key
                            }

                    val remotePanel = dao.findRecordByKey(panel.key, rusId)
                    dao.save(remotePanel
                            ?: HandoffSyncData(panel), androidId, predecessor, true)
                }
            }

            // 9. Finally, remove remote panels that are missing locally.
            remotes.forEach { r ->
                if (!panels.any { it.key == r.key && it.rusId == r.rusId }) {
                    // A remote entry survives only if a local panel has both the same key and the
                    // same rusId.
                    dao.delete(dao.findRecordByKey(r.key, rusId), true)
                }
            }

            Timber.i("Handoff - panel migration finished.")
        }

        /**
         * Deletes the children of each listed device, each through deleteAll2PanelsForDevice's own
         * transaction nested inside the caller's.
         */
        private fun runDeleteAll2PanelsForDevices(dao: HandoffSyncDAO, devicesKeys: MutableList<String>, rusId: Int?) {
            devicesKeys.forEach {
                dao.deleteAll2PanelsForDevice(it, rusId)
            }
        }

        private fun runDeleteAll2Devices(dao: HandoffSyncDAO, deviceKeys: MutableList<String>, rusId: Int?) {
            // Only device records that match both the key list and the rus condition are visited;
            // their children are deleted first, then the device record.
            dao.dataDAO?.getByQuery("(" + dao.createMultiWhere("key", deviceKeys) + ") AND " + getRusWhereCondition(rusId))?.forEach {
                dao.deleteAll2PanelsForDevice(it.key, rusId)
                dao.delete(it)
            }
        }

        private fun runDeleteAll2PanelsForDevice(dao: HandoffSyncDAO, key: String?, rusId: Int?) {
            // findNodeByParentKey returns null rather than an empty list when there are no
            // children, hence the safe call.
            dao.findNodeByParentKey(key, rusId)?.forEach {
                dao.delete(it.data, true)
            }
        }
    }

    /**
     * Builds an OR chain of equality tests and doubles single quotes for SQL literals, so ["a",
     * "b'c"] on key gives " key = 'a' OR key = 'b''c'". An empty list yields an empty string.
     */
    private fun createMultiWhere(column: String, list: List<String>): String {
        var multiWhereQuery = ""

        for (i in list.indices) {
            multiWhereQuery += " $column = '${list[i].replace("'", "''")}'"

            if (i != list.size - 1) {
                multiWhereQuery += " OR"
            }
        }

        return multiWhereQuery
    }

    /**
     * Returns the root rows of other devices plus every row whose parent is another device, read
     * from handoff_sync_view. If this device has no record yet, the result is empty.
     */
    fun getJoinedData(rusId: Int?): List<HandoffDataWrapper> {
        val ret = ArrayList<HandoffDataWrapper>()
        val androidId = Utils.getAndroidId()
        if (this.findRecordByKey(androidId, rusId) == null) {
            return ret
        }

        val database: BaseDatabase2 = BaseDatabase2.getInstance()
        val db = database.openHelper.readableDatabase

        // In SQL, "parent != ?" is never true for a NULL parent, so the second branch returns only
        // child rows and the first branch supplies the roots.
        val query = "SELECT * FROM handoff_sync_view WHERE key !=? AND parent IS NULL AND " + getRusWhereCondition(rusId) + " UNION ALL " +
                "SELECT * FROM handoff_sync_view WHERE parent !=? AND ${getRusWhereCondition(rusId)}"

        val cursor = db.query(query, arrayOf(androidId, androidId))

        while (cursor.moveToNext()) {
            ret.add(HandoffDataWrapper(
                    cursor.getString(cursor.getColumnIndex("key")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getString(cursor.getColumnIndex("parent")),
                    cursor.getString(cursor.getColumnIndex("predecessor")),
                    cursor.getString(cursor.getColumnIndex("clientTime"))
            ))
        }
        cursor.close()

        return ret
    }

    fun deleteAll2Devices(devicesKeys: MutableList<String>, rusId: Int?) {
        val database: BaseDatabase2 = BaseDatabase2.getInstance()
        database.runInTransaction(Runnable { runDeleteAll2Devices(this, devicesKeys, rusId) })
    }

    fun deleteAll2PanelsForDevices(deviceKeys: MutableList<String>, rusId: Int?) {
        val database: BaseDatabase2 = BaseDatabase2.getInstance()
        database.runInTransaction(Runnable { runDeleteAll2PanelsForDevices(this, deviceKeys, rusId) })
    }

    fun deleteAll2PanelsForDevice(devicesKey: String?, rusId: Int?) {
        val database: BaseDatabase2 = BaseDatabase2.getInstance()
        database.runInTransaction(Runnable { runDeleteAll2PanelsForDevice(this, devicesKey, rusId) })
    }

    fun migrateAllPanels(rusId: Int?) {
        BaseDatabase2.getInstance().runInTransaction(Runnable { runMigrateAllPanels(rusId, this) })
    }

    fun getDevices(rusId: Int?): List<HandoffSyncTree>? {
        return treeDAO?.getByQuery("parent is null AND ${getRusWhereCondition(rusId)}")
    }

    /**
     * The device key is escaped before it is inlined into the query.
     */
    fun getPanels(deviceKey: String?, rusId: Int?): List<HandoffSyncTree>? {
        return treeDAO?.getByQuery("parent = '" + Utils.sqlEscape(deviceKey, null) + "' AND " + getRusWhereCondition(rusId))
    }

    /**
     * Returns true when this device has no record, because there is nothing to compare. Otherwise
     * it returns true only if the filtered, sorted local panels and the stored children have the
     * same keys in the same order.
     */
    fun checkPanelsState(rusId: Int?): Boolean {
        val androidId = Utils.getAndroidId()
        if (this.findRecordByKey(androidId, rusId) == null) {
            return true
        }

        val local = BaseDatabase.getInstance().panelDAO().getByQuery("rusId is null OR " + getRusWhereCondition(rusId)) ?: emptyList()
        val iterator = local.iterator() as MutableIterator<Panel>
        while (iterator.hasNext()) {
            val panel = iterator.next()
            // Here empty and anonymous panels are excluded by Panel flags, not by
            // HandoffSyncData.isPanelValid as in the migration.
            if (panel.isEmpty || panel.isTempAnonymous || panel.isAnonymous) {
                iterator.remove()
            }
        }

        (local as MutableList<Panel>).sort()

        val remoteDevices = getPanels(androidId, rusId)
        val remote = remoteDevices as MutableList<HandoffSyncTree>
        HandoffSyncData.sort(remote)

        if (local.size != remote.size) {
            return false
        }

        // A local panel with a null key never matches, so its presence makes the state report
        // false.
        local.forEachIndexed { i, it ->
            if (it.key == null || it.key != remote[i].key) {
                return false
            }
        }

        return true
    }

    /**
     * Deletes root records whose data type is null or empty and reports whether any were removed.
     */
    fun cleanRoot(rusId: Int?): Boolean {
        val dao = dataDAO as HandoffSyncDataDAO
        return dao.cleanRoot(getDevicesWithData(rusId))
    }

    private fun getDevicesWithData(rusId: Int?): List<BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>>? {
        return findNodeByParentKey(null, rusId)
    }

    /**
     * Loads data rows joined with their tree metadata for the given parent, or the root nodes when
     * parentKey is null. Returns null when nothing matches.
     */
    fun findNodeByParentKey(parentKey: String?, rusId: Int?): List<BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>>? {
        val ret = ArrayList<BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>>()
        // "= ?" cannot match NULL, so roots need an IS NULL test and no bound argument.
        val parentString = if (parentKey == null) "t2.parent is null" else "t2.parent=?"

        // The LEFT JOIN matches on key and rusId together, so a data row is paired only with
        // metadata of the same rusId.
        val query = "SELECT t2.id AS changelogTableId, t2.clientTime, t2.originalValue, t2.state, t2.parent, t2.predecessor, t2.changeOrder, t1.* FROM handoff_sync_data t1 LEFT JOIN handoff_sync_meta t2 ON t1.key = t2.key AND t1.rusId = t2.rusId WHERE $parentString AND t1.${getRusWhereCondition(rusId)}"
        val database: BaseDatabase2 = BaseDatabase2.getInstance()
        val db = database.openHelper.readableDatabase
        val cursor = if (parentKey == null) db.query(query) else db.query(query, arrayOf(parentKey))

        while (cursor.moveToNext()) {
            ret.add(BaseSyncTree.TreeWithData(HandoffSyncData::class.java, HandoffSyncTree::class.java, cursor, this) as BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>)
        }

        cursor.close()
        return if (ret.size == 0) null else ret
    }

    override val dataDAO: BaseDataDAO<HandoffSyncData, HandoffSyncTree>? get() = BaseDatabase2.getInstance().handoffSyncDataDAO()

    override val tableNameTree: String get() = "handoff_sync_meta"

    override val treeDAO: BaseTreeDAO<HandoffSyncTree, HandoffSyncData>? get() = BaseDatabase2.getInstance().handoffSyncTreeDAO()

    override val tableNameData: String get() = "handoff_sync_data"

    /**
     * Root saves drop the predecessor, so device nodes are stored without an ordering link.
     */
    override fun save(item: HandoffSyncData, parent: String?, predecessor: String?, withoutNotification: Boolean): HandoffSyncData? {
        return if (parent == null) {
            super.save(item, null, null, withoutNotification)
        } else {
            super.save(item, parent, predecessor, withoutNotification)
        }
    }

    /**
     * Deletes only the record found for deviceKey. deleteAll2Devices, by contrast, deletes the
     * device's children explicitly before the record.
     */
    fun deleteDevice(deviceKey: String?, rusId: Int?) {
        this.delete(this.findRecordByKey(deviceKey, rusId), true)
    }

    @Dao
    abstract class HandoffSyncDataDAO: BaseDataDAO<HandoffSyncData, HandoffSyncTree>() {

        override val tableName: String get() = "handoff_sync_data"

        /**
         * Only data rows whose type is null or empty are deleted; nodes without a data row are
         * skipped.
         */
        open fun cleanRoot(devices: List<BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>>?): Boolean {
            var isRemoved = false
            devices?.forEach {
                it.data?.let { data ->
                    if (data.type == null || TextUtils.isEmpty(data.type)) {
                        delete(data)
                        isRemoved = true
                    }
                }
            }

            return isRemoved
        }
    }

    @Dao
    abstract class HandoffSyncTreeDAO: BaseTreeDAO<HandoffSyncTree, HandoffSyncData>() {
        override val tableName: String get() = "handoff_sync_meta"
    }
}
