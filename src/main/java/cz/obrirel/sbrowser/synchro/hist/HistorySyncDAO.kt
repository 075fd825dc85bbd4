/*
 * Stores browser history in the history_sync and history_changelog tables through the save, delete
 * and saveTree methods of BaseSyncDAO, and copies local history rows into sync records. Batch
 * methods save or delete every item but the last with the boolean flag set to true, then the last
 * item with false or the caller's value; the existing comment ties false to sending a
 * notification. Filters built with getRusWhereCondition restrict most queries to one rusId, and a
 * null deviceId matches rows whose deviceId is null.
 */
package cz.obrirel.sbrowser.synchro.hist

import android.content.ContentValues
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.model.HistoryOld
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import androidx.room.Transaction as RecordOperation
import java.util.Date

class HistorySyncDAO : BaseSyncDAO<HistorySync, HistorySyncTree>() {

    override val tableNameData: String get() = "history_sync"

    override val tableNameTree: String get() = "history_changelog"

    /**
     * The getter asks the database singleton for the DAO on every access instead of caching it;
     * the same holds for treeDAO.
     */
    override val dataDAO: BaseSyncDAO.BaseDataDAO<HistorySync, HistorySyncTree> get() = BaseDatabase2.getInstance().historySyncDataDAO()

    override val treeDAO: BaseSyncDAO.BaseTreeDAO<HistorySyncTree, HistorySync> get() = BaseDatabase2.getInstance().historySyncTreeDAO()

    @RecordOperation
    fun multipleRecords(history: HistoryOld) {
        // Saves one sync record per recorded visit. For example, urlVisited=3 gives count 2, so
        // there are two saves with true and a final save with false, three records in all. A null,
        // 0 or 1 gives only the final save.
        var i = 0
        var count = history.urlVisited ?: 0
        if (count > 1) {
            count -= 1
            while (i < count) {
                save(HistorySync(history, history.id), null, null, true)
                i++
            }
        }
        save(HistorySync(history, history.id), null, null, false)
    }

    @RecordOperation
    fun removeAllSameRecords(historySyncObj: HistorySync, disableNotifications: Boolean) {
        // Matches rows that share the historyId, unless it is '0', or share the escaped URL, and
        // only rows whose deviceId is null.
        val results = dataDAO
                ?.getByQuery("((historyId='" + historySyncObj.historyId + "' AND historyId != '0') OR url='" + Utils.sqlEscape(historySyncObj.url, null) + "') AND deviceId is null") as MutableList<HistorySync>

        if (results.size != 0) {
            // The last match is deleted with the caller's flag, and every earlier match is deleted
            // with true.
            val lastRecord = results.removeAt(results.size - 1)
            for (histSyncData in results) {
                delete(histSyncData, true)
            }
            delete(lastRecord, disableNotifications)
        }
    }

    fun replicateRecordsToHistorySyncTable(rusId: Int?, numberOfRecordsInSample: Int) {
        // Groups history rows by url and sums urlVisited. It keeps the numberOfRecordsInSample
        // urls with the most visits and joins each one back to its row with the highest id. For
        // example, rows id 3 (2 visits) and id 7 (1 visit) for one url return row 7 with navstevy
        // 3.
        var queryString = "SELECT h1.*, h2.navstevy AS navstevy FROM history h1 "
        queryString += "INNER JOIN (SELECT * FROM (SELECT url, MAX(id) AS lastId, SUM(urlVisited) AS navstevy, MAX(lastVisit) AS posledniNavsteva FROM history WHERE rusId is null OR "
        queryString += getRusWhereCondition(rusId)
        queryString += " GROUP BY url) ORDER BY navstevy DESC LIMIT $numberOfRecordsInSample) AS h2 ON h1.id = h2.lastId "
        queryString += "ORDER BY navstevy DESC"

        val historyFromServer = BaseDatabase2.getInstance().historyDAO().getByRawQuery(queryString) ?: emptyList()
        val masterRecords = historyFromServer.iterator()
        while (masterRecords.hasNext()) {
            val master = masterRecords.next()
            val newHistorySyncRecord = HistorySync(master)
            newHistorySyncRecord.rusId = rusId
            // Each top row becomes a sync record tagged with rusId and saved with the flag set to
            // true.
            save(newHistorySyncRecord, null, null, true)

            val masterContentValues = ContentValues()
            masterContentValues.put("key", newHistorySyncRecord.key)

            // Writes the new key into every history row with that url in the same rusId scope, not
            // only the master row.
            if (rusId != null) {
                BaseDatabase2.getInstance().openHelper.readableDatabase.update("history", 0, masterContentValues, "url=? AND rusId=?", arrayOf<Any?>(master.url, rusId))
            } else {
                BaseDatabase2.getInstance().openHelper.readableDatabase.update("history", 0, masterContentValues, "url=? AND rusId is null", arrayOf<Any?>(master.url))
            }
            // Copies the key onto the master entity and saves it too, so it matches the rows
            // updated above.
            master.key = newHistorySyncRecord.key
            BaseDatabase2.getInstance().historyDAO().save(master)
        }
    }

    fun removeAllRecordsByDeviceId(deviceId: String?, rusId: Int?): Long {
        val records = dataDAO?.getByQuery((if (deviceId != null) "deviceId='" + Utils.sqlEscape(deviceId, null) + "'" else "deviceId is null") + " AND " + getRusWhereCondition(rusId))
        var count: Long = 0
        // Counts only deletions that return true. Returns 0 when dataDAO is null or nothing
        // matches.
        if (records != null && records.isNotEmpty()) {
            for (record in records) {
                if (delete(record, true)) {
                    count++
                }
            }
        }
        return count
    }

    fun save(value: HistorySync, index: String?, prev: String?, deviceTime: Date): HistorySync? {
        // Converts the Date to epoch milliseconds and always passes false as the flag.
        return saveTree(value, index, prev, deviceTime.time, false)
    }

    // Only the last item is stored with a notification
    fun addAllWithLastNotification(historyItemsToSync: List<History>?, allowSyncOfHistory: Boolean) {
        if (!historyItemsToSync.isNullOrEmpty()) {
            // The shallow copy keeps the caller's list intact when the last item is removed. The
            // History objects are shared, though, so the id resets below also change the caller's
            // items.
            val historyList = java.util.ArrayList(historyItemsToSync)
            val historyItemEnableNotification = historyList.removeAt(historyItemsToSync.size - 1)
            historyItemEnableNotification.id = 0
            for (internalHistory in historyList) {
                internalHistory.id = 0
                // When sync is not allowed, items are saved only to the local history table.
                if (allowSyncOfHistory) {
                    save(HistorySync(internalHistory), null, null, true)
                } else {
                    BaseDatabase2.getInstance().historyDAO().save(internalHistory)
                }
            }
            if (allowSyncOfHistory) {
                save(HistorySync(historyItemEnableNotification), null, null, false)
            } else {
                BaseDatabase2.getInstance().historyDAO().save(historyItemEnableNotification)
            }
        }
    }
    fun deleteAllWithLastNotification() {
        // Clears the local history table first, then has the manager delete synced history using
        // its current config.
        BaseDatabase2.getInstance().historyDAO().deleteAll()
        HistorySyncManager.getInstance().deleteSyncHistory(HistorySyncManager.getInstance().config)
    }

    fun deleteWithLastNotification(rusId: Int?, historyItemsToSync: List<History>) {
        val historyList = java.util.ArrayList<HistorySync>()
        for (history in historyItemsToSync) {
            // Items whose key has no sync record are skipped, but their local rows are still
            // deleted.
            val oneHistory = deleteLocalHistoryRecord(history, rusId)
            if (oneHistory != null) {
                historyList.add(oneHistory)
            }
        }

        if (historyList.size > 0) {
            val historyItemEnableNotification = historyList.removeAt(historyList.size - 1)
            historyList.forEach {
                delete(it, true)
            }
            delete(historyItemEnableNotification, false)
        }
    }

    private fun deleteLocalHistoryRecord(history: History, rusId: Int?): HistorySync? {
        // Deletes the local row before the lookup. The lookup uses the key still held on the
        // History object.
        BaseDatabase2.getInstance().historyDAO().delete(history, true)
        return findRecordByKey(history.key, rusId)
    }

    fun deleteByDeviceId(deviceId: String?, rusId: Int?): Boolean {
        var whereCond = if (deviceId != null) "deviceId='" + Utils.sqlEscape(deviceId, null) + "'" else "deviceId is null"
        whereCond += " AND " + getRusWhereCondition(rusId)

        var deleted = 0
        // Counts every delete call whatever it returns, unlike removeAllRecordsByDeviceId. The
        // result is false when dataDAO is null or no row matches.
        dataDAO?.getByQuery(whereCond)?.forEach {
            delete(it, true)
            deleted++
        }

        return deleted > 0
    }

    /**
     * Passes null, so only rows whose deviceId is null in the rusId scope are deleted.
     */
    fun deleteDeviceHistory(rusId: Int?): Boolean = deleteByDeviceId(null, rusId)

    abstract class HistorySyncDataDAO : BaseSyncDAO.BaseDataDAO<HistorySync, HistorySyncTree>() {
        override val tableName: String get() = "history_sync"
        // Implemented by Room; returns autocomplete rows for the given rusId and must be called
        // from a coroutine.
        abstract suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.HistorySync>
    }

    abstract class HistorySyncTreeDAO : BaseSyncDAO.BaseTreeDAO<HistorySyncTree, HistorySync>() {
        override val tableName: String get() = "history_changelog"
    }
}
