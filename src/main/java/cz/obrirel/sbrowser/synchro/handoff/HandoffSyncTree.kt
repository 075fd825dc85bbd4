/*
 * Meta (tree) rows for handoff sync live in handoff_sync_meta, with two queries that find stale
 * devices by comparing clientTime against now minus an expiration span. Rows with a null parent
 * are read as device entries, and other rows are grouped by their parent key. Both queries leave
 * out this device and return null instead of an empty list, so callers must check for null.
 */
package cz.obrirel.sbrowser.synchro.handoff

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree
import java.util.Calendar

class HandoffSyncTree: BaseSyncTree<HandoffSyncTree, HandoffSyncData>() {
    companion object {

        /**
         * Passes this device's Android id as the key to exclude. The !! throws if that id is null.
         */
        @JvmStatic
        fun getDevicesWithExpiredPanels(expirationTime: Long, rusId: Int?): List<String>? {
            return getDevicesWithExpiredPanels(expirationTime, Utils.getAndroidId()!!, rusId)
        }

        /**
         * Returns keys that have at least one parentless row older than the cutoff. With now at
         * 1,000,000 ms and expirationTime 600,000, rows before 400,000 count. Both values must be
         * in milliseconds to match Calendar.timeInMillis.
         */
        @JvmStatic
        fun getExpiredDevices(expirationTime: Long, rusId: Int?): List<String>? {
            val expirationDate = Calendar.getInstance().timeInMillis - expirationTime
            val queryString = "SELECT key " +
                    "FROM handoff_sync_meta " +
                    "WHERE clientTime < " + expirationDate +
                    " AND " + BaseSyncDAO.getRusWhereCondition(rusId) +
                    " AND parent is null AND key !=?" +
                    "GROUP BY key"
            val result: MutableList<String> = ArrayList()
            val androidId = Utils.getAndroidId()

            val stmt = BaseDatabase2.getInstance().openHelper.readableDatabase.query(queryString, arrayOf(androidId))

            while (stmt.moveToNext()) {
                val key = stmt.getString(0)
                result.add(key)
            }
            stmt.close()
            return if (result.size == 0) null
            else result

        }

        /**
         * The inner query takes each parent's latest clientTime, so a parent is returned only when
         * all its rows are old. Rows at 100 and 500 with cutoff 400 give 500, so that parent is
         * left out.
         */
        private fun getDevicesWithExpiredPanels(expirationTime: Long, deviceKey: String, rusId: Int?): List<String>? {
            val expirationDate = Calendar.getInstance().timeInMillis - expirationTime
            val samlple = "SELECT parent FROM ( " +
                    "SELECT MAX(clientTime) AS clientTime, parent, rusId " +
                    "FROM handoff_sync_meta " +
                    "WHERE parent is not null AND parent !=? AND " + BaseSyncDAO.getRusWhereCondition(rusId) +
                    " GROUP BY parent " +
                    ") WHERE clientTime < $expirationDate"
            val result: MutableList<String> = ArrayList()
            val stmt = BaseDatabase2.getInstance().openHelper.readableDatabase.query(samlple, arrayOf(deviceKey))
            while (stmt.moveToNext()){
                val parent = stmt.getString(0)
                result.add(parent)
            }
            stmt.close()
            return if (result.size == 0) null
            else result
        }
    }

    override val tableName: String get() = "handoff_sync_meta"

    override fun newEmptyInstance(): HandoffSyncTree = HandoffSyncTree()
}
