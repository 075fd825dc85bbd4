/*
 * Stores autofill values as sync records in Room, grouped under one parent record per flavor.
 * batchInsert parses a JSON payload and saves each entry through saveData, which first makes sure
 * the flavor record exists. findRecordsByParentKey reads a flavor's children with raw SQL that
 * joins the data table with its tree table. toSuggestions and toSuggestionString filter those
 * children by a query for display.
 */
package cz.obrirel.sbrowser.synchro.autofill

import android.text.TextUtils
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RoomDatabase
import androidx.room.Transaction
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO
import cz.obrirel.sbrowser.synchro.core.BaseSyncData
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree
import org.json.JSONObject

class AutoFillDAO : BaseSyncDAO<AutofillData, AutofillTree>() {
    override val db: RoomDatabase = BaseDatabase.getInstance()

    /**
     * Room DAO for the data table; upsert replaces a row whose key conflicts and returns its row
     * id.
     */
    abstract class AutoFillDataDAO : BaseDataDAO<AutofillData, AutofillTree>() {
        @Transaction
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        abstract suspend fun upsert(item: AutofillData): Long

        // Must match tableNameData, because the raw SQL in findRecordsByParentKey builds its
        // table names from that method.
        override val tableName: String get() = "autofill_sync_data"

        // Calls the BaseDataDAO implementation explicitly, so that is the behaviour this DAO uses.
        override fun saveSync(item: AutofillData): Long {
            return super<BaseDataDAO>.saveSync(item)
        }
    }

    abstract class AutoFillTreeDAO : BaseTreeDAO<AutofillTree, AutofillData>() {
        override val tableName: String get() = "autofill_sync_meta"
    }

    override val dataDAO: BaseDataDAO<AutofillData, AutofillTree> get() = BaseDatabase.getInstance().autoFillDataDAO()

    override val treeDAO: BaseTreeDAO<AutofillTree, AutofillData> get() = BaseDatabase.getInstance().autoFillTreeDAO()

    override val tableNameData: String get() = "autofill_sync_data"

    override val tableNameTree: String get() = "autofill_sync_meta"

    @JvmOverloads
    fun batchInsert(
        json: String?,
        withoutNotification: Boolean = true
    ) {
        // All entries are written in one transaction. A failing entry is caught inside saveData,
        // so it does not roll back the others.
        db.runInTransaction {
            val jsonObject = JSONObject(json)
            val array = jsonObject.optJSONArray("data")
            if (array == null || array.length() == 0) {
                return@runInTransaction
            }

            // Every entry except the last is saved with notification suppressed. Only the last
            // uses the caller's flag. With 3 entries, indices 0 and 1 pass true and index 2 passes
            // withoutNotification. With 1 entry the loop is empty and index 0 gets the flag.
            val end = array.length() - 1
            for (x in 0..<end) {
                val data = array.getJSONObject(x)
                saveData(data, rusId, true)
            }
            val data = array.getJSONObject(array.length() - 1)
            saveData(data, rusId, withoutNotification)
        }
    }

    private fun saveData(
        data: JSONObject,
        rusId: Int?,
        withoutNotification: Boolean
    ) {
        try {
            var autoFillFlavor: AutofillData? =
                findRecordByKey(data.get("flavor").toString(), rusId)
            // A missing flavor parent is created first with a null parent, so the child below can
            // be saved under its key.
            if (autoFillFlavor == null) {
                autoFillFlavor = AutofillData(data.get("flavor").toString(), null)
                save(autoFillFlavor, null, null, true)
            }
            // Entries that do not parse are skipped silently, after their flavor parent may
            // already exist.
            val item = AutofillData.parse(data.toString()) ?: return
            save(item, autoFillFlavor.key, null, withoutNotification)
        } catch (e: Exception) {
            Analytics.logNonFatalException(e)
        }
    }

    /**
     * Clears both tables directly through the DAOs, unlike deleteAll, which goes through delete
     * for each item.
     */
    fun clearAutofillData() {
        this.dataDAO.deleteAll()
        this.treeDAO.deleteAll()
    }

    /**
     * Returns false when the DAO yields null, and true only when at least one item was passed to
     * delete.
     */
    fun deleteAll(): Boolean {
        val all = dataDAO.allObjects ?: return false
        var counter = 0
        for (item in all) {
            delete(item, true)
            counter++
        }
        return counter > 0
    }

    // joins data rows with their tree metadata, filtered by parent key and RUS id
    fun findRecordsByParentKey(
        clazz: Class<AutofillTree>,
        parentKey: String?,
        rusId: Int?,
        where: String?,
        shouldSort: Boolean
    ): List<AutofillData>? {
        val result: MutableList<AutofillData> = ArrayList()
        val trees = ArrayList<BaseSyncTree.TreeWithData<AutofillData, AutofillTree>>()
        // A null parent must use "is null" and run without bind arguments, because the query's
        // arguments have to match its placeholders. For parentKey "email" and where
        // "t1.value='x'", the condition becomes "t2.parent=? AND t1.value='x'".
        val parentSqlDefinition = if (parentKey == null) "t2.parent is null" else "t2.parent=?"
        var additionalValueCondition = ""
        if (where != null && !TextUtils.isEmpty(where)) {
            additionalValueCondition = " AND $where"
        }
        val parentKeyCondition = parentSqlDefinition + additionalValueCondition
        val database =
            db.openHelper
                .readableDatabase
        val rusConditionData = " AND t1." + getRusWhereCondition(rusId)
        val full =
            ("SELECT t2.id AS changelogTableId, "
                    + "t2.clientTime, "
                    + "t2.originalValue, "
                    + "t2.state, "
                    + "t2.parent, "
                    + "t2.predecessor, "
                    + "t2.changeOrder, "
                    + "t1.* FROM " + tableNameData + " t1 "
                    + "LEFT JOIN " + tableNameTree + " t2 ON t1.key = t2.key AND " + getRusEqualityCondition(
                rusId
            ) + " "
                    + "WHERE " + parentKeyCondition
                    + rusConditionData)
        // The parentKey branch binds parentKey to the single placeholder.
        val cursor = if (parentKey == null) database.query(full) else database.query(
            full,
            arrayOf(parentKey)
        )

        while (cursor.moveToNext()) {
            // Each cursor row becomes a TreeWithData. Rows without data still go into trees for
            // sorting, but not into result.
            val wrapp = BaseSyncTree.TreeWithData<AutofillData, AutofillTree>(
                getDataClazz(clazz),
                clazz,
                cursor,
                this
            )
            wrapp.data?.let {
                result.add(it)
            }
            trees.add(wrapp)
        }
        cursor.close()
        // A non-null sorted list replaces the unsorted one. Otherwise the rows come back in cursor
        // order, and an empty result becomes null.
        if (shouldSort) {
            val sortedResult = sortInternal(trees)
            if (sortedResult != null) {
                return sortedResult
            }
        }
        if (result.size == 0) {
            return null
        }
        return result
    }

    // suggestions of the flavor converted to a JSON Array
    fun toSuggestionString(flavor: String?, query: String?): String? {
        // Only the values go into the Gson JSON array, in the order toSuggestions returned them.
        // Null is returned when there are no suggestions.
        val available =
            toSuggestions(flavor, query)
        if (available != null && available.isNotEmpty()) {
            val sortedSuggestions = ArrayList<String?>()
            for (syncData in available) {
                sortedSuggestions.add(syncData?.value)
            }
            return Application.getGson()
                .toJson(sortedSuggestions.toTypedArray<String?>())
        }
        return null
    }

    fun toSuggestions(flavor: String?, query: String?): List<AutofillData>? {
        // Both the query and each value are normalized by SuggestionsUtils, and a value matches
        // when its normalized form contains the normalized query.
        val finalFilter = SuggestionsUtils.normalize(query)
        // Sorting is off, so suggestions keep query order.
        val flavored = findRecordsByParentKey(
            AutofillTree::class.java, flavor, rusId, null, false
        )
        var normalizedRecords: MutableList<AutofillData>? = null
        if (flavored != null) {
            normalizedRecords = ArrayList()
            for (item in flavored) {
                // Empty values are never suggested. A null or empty query keeps every remaining
                // value.
                if (item.value.isNullOrEmpty()) {
                    continue
                }
                if (query == null || query.length == 0) {
                    normalizedRecords.add(item)
                } else {
                    val normalized = SuggestionsUtils.normalize(item.value)
                    if (normalized.contains(finalFilter)) {
                        normalizedRecords.add(item)
                    }
                }
            }
        }
        // No matches, or no flavor records, give null rather than an empty list.
        if (normalizedRecords == null || normalizedRecords.size == 0) {
            return null
        }
        return normalizedRecords
    }
}
