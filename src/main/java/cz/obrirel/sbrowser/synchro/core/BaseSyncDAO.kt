/*
 * Keeps synced records in two tables: a data table, and a tree table that places each key under a
 * parent after a predecessor sibling and tracks its local change state, change order, client time
 * and original value. Local edits go through saveTree, edit, updateNode and delete, which relink
 * neighbouring siblings and stamp state, changeOrder and clientTime on the tree row.
 * getFullChangeLog and getChangeLog read joined rows in changeOrder order for upload.
 * rollbackToLastRevisionAndApplyServerChangeLog undoes local changes and applies server PUT and
 * DELETE items in one transaction, and applyFullSyncServerChangeLog rebuilds both tables from a
 * server tree level by level. Most queries are limited to one user by a rusId condition built in
 * the companion object, where a null rusId is matched with "is null".
 */
package cz.obrirel.sbrowser.synchro.core

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import androidx.collection.MutableScatterMap
import androidx.collection.ScatterMap
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.dao.BasicDAO
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO
import cz.obrirel.sbrowser.synchro.autofill.AutofillData
import cz.obrirel.sbrowser.synchro.autofill.AutofillTree
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree.TreeWithData
import cz.obrirel.sbrowser.synchro.hal.HalItem
import cz.obrirel.sbrowser.synchro.hal.HalTree
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncData
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncTree
import cz.obrirel.sbrowser.synchro.hist.HistorySync
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncTree
import cz.obrirel.sbrowser.user.UserProvider

import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject

import com.google.gson.JsonObject as SyncJson

/**
 * T is the data row type and Ch its tree row type; each names the other in its bounds. Subclasses
 * supply the table names and the two Room DAOs that every lookup and write goes through.
 */
abstract class BaseSyncDAO <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>> {

    /**
     * Data and tree table names are put straight into the raw SQL of the joins and bulk updates
     * below, so they must match the tables the DAOs use.
     */
    abstract val tableNameData: String
    abstract val tableNameTree: String
    /**
     * Nullable DAOs are always called with ?., so when one is null its lookups give null and its
     * writes are skipped rather than failing.
     */
    abstract val dataDAO: BaseDataDAO<T, Ch>?
    abstract val treeDAO: BaseTreeDAO<Ch, T>?

    open val db: RoomDatabase = BaseDatabase2.getInstance()

    /**
     * Reads the current parent and predecessor of the tree row for a key, taking only the first
     * match. Used to keep a node in place, or to record its position before a move. Returns null
     * when no tree row exists.
     */
    private fun getKeySet(key: String?, rusId: Int?): BaseSyncTree.SyncKeySet? {
        val keySetList = treeDAO?.getByQuery("key='" + escapeKey(key) + "' AND " + getRusWhereCondition(rusId))
        if (!keySetList.isNullOrEmpty()) {
            val keySet = keySetList[0]
            return BaseSyncTree.SyncKeySet(keySet.parent, keySet.predecessor)
        }

        return null
    }

    /**
     * A null key returns null without running a query.
     */
    fun getNodeTreeByKey(key: String?, rusId: Int?): Ch? {
        return if (key != null) {
            val list = treeDAO?.getByQuery("key='${escapeKey(key)}' AND ${getRusWhereCondition(rusId)}")
            if (!list.isNullOrEmpty()) list[0] else null
        } else null
    }

    /**
     * A null key stays null, and string concatenation then writes the text null into the SQL, so
     * key='null' matches no ordinary row.
     */
    private fun escapeKey(key: String?): String? {
        return key?.let { Utils.sqlEscape(it, null) }
    }

    /**
     * Returns the key of the node now sitting in the slot (parent, predecessor), which is the
     * sibling directly after predecessor. IFNULL lets NULL columns take part in the equality as
     * the text 'null'.
     */
    private fun getKeyForNode(parent: String?, predecessor: String?, rusId: Int?): String? {
        val escapedParent = Utils.sqlEscape(parent, null)
        val escapedPredecessor = Utils.sqlEscape(predecessor, null)
        val condition = getRusWhereCondition(rusId)
        val list = treeDAO?.getByQuery("IFNULL(parent, 'null') = '$escapedParent' AND IFNULL(predecessor, 'null') = '$escapedPredecessor' AND $condition")
        return if (!list.isNullOrEmpty()) list[0].key else null
    }

    /**
     * Looks up the data row for a tree row's key and rusId; first match or null.
     */
    private fun getData(treeData: Ch): T? {
        val list = dataDAO?.getByQuery("key='" + escapeKey(treeData.key) + "' AND " + getRusWhereCondition(treeData.rusId))

        return if (!list.isNullOrEmpty()) list[0] else null
    }

    /**
     * Same lookup as getData, but from a plain key and rusId.
     */
    private fun getDataByKey(key: String?, rusId: Int?): T? {
        val list = dataDAO?.getByQuery("key='" + escapeKey(key) + "' AND " + getRusWhereCondition(rusId))

        return if (!list.isNullOrEmpty()) list[0] else null
    }

    /**
     * Writes only the tree row. The flag is handed to treeDAO as is.
     */
    private fun save(item: Ch, fastWithoutNotification: Boolean): Ch? {
        return treeDAO?.save(item, fastWithoutNotification)
    }

    /**
     * Fills a missing rusId from the current user, then places the item in the tree at the given
     * position.
     */
    open fun save(item: T, parent: String?, predecessor: String?, withoutNotification: Boolean = false): T? {
        updateRusId(item, rusId)
        return saveTree(item, parent, predecessor, withoutNotification = withoutNotification)
    }

    /**
     * Writes only the data row; no tree row is created or changed.
     */
    fun save(item: T, fastWithoutNotification: Boolean): T? {
        updateRusId(item, rusId)
        return dataDAO?.save(item, fastWithoutNotification)
    }

    /**
     * Keeps the node at its present position, or at root with no predecessor when it has no tree
     * row. It updates data and tree state through updateNode and always records a change order.
     */
    private fun saveTree(data: T, withoutNotification: Boolean): T? {
        val keySet = getKeySet(data.key, data.rusId) ?: BaseSyncTree.SyncKeySet(null, null)
        return updateNode(data, keySet.parent, keySet.predecessor, true, withoutNotification)
    }

    /**
     * An existing tree row means a move or edit, handled by edit. Otherwise a new tree row is
     * built with state 1 and the next change order. Example: inserting B with predecessor A while
     * C has predecessor A makes C follow B, giving the order A, B, C.
     */
    fun saveTree(value: T, parent: String?, predecessor: String?, clientTime: Long = Calendar.getInstance().timeInMillis, withoutNotification: Boolean = false): T? {
        updateRusId(value, rusId)
        val nodeTree = getNodeTreeByKey(value.key, value.rusId)

        return if (nodeTree != null) {
            edit(value, parent, predecessor, withoutNotification)
        } else {
            // Computed before the transaction, so it is the current maximum change order for this
            // rusId plus one.
            val changeOrder = getChangeOrder(value.rusId)
            // The tree instance is made by reflection and is null if that fails; then only the
            // data row is written.
            val tree = createSyncTreeInstance(value.javaClass)
            tree?.apply {
                key = value.key
                rusId = value.rusId
                this.clientTime = clientTime
                state = 1
                this.parent = parent
                this.predecessor = predecessor
                this.changeOrder = changeOrder
            }

            // The steps below run together: relink the sibling that held the slot, save the data
            // row, then insert the new tree row.
            val transactionFunction = {
                val k = getKeyForNode(parent, predecessor, value.rusId)
                if (k != null && k != value.key) {
                    // The displaced sibling now follows the new item. It uses changeOrder -1 and
                    // no notification, so the shift alone is not sent to the server.
                    updateNode(k, value.rusId, parent, value.key, false, true)
                }

                saveTree(value, true)

                if (tree != null) {
                    save(tree, withoutNotification)
                }
            }

            // Joins an outer transaction when one is already open; otherwise it opens its own.
            if(db.inTransaction()) transactionFunction() else db.runInTransaction { transactionFunction() }

            // Returns the input object, not a result read back from the DAOs.
            value
        }
    }

    /**
     * Only a missing rusId is filled in; an existing one is kept even if it differs from the
     * current user's.
     */
    private fun updateRusId(item: BaseSyncData<T, Ch>, rusId: Int?): BaseSyncData<T, Ch> {
        if(item.rusId == null){
            item.rusId = rusId
        }

        return item
    }

    /**
     * Saves the data row, then updates its tree row according to its state. A state 0 row becomes
     * state 2 with an original-value snapshot. A state 2 row keeps its first snapshot and only
     * moves. A state 1 row moves without a new change order. Any other state leaves the tree row
     * untouched.
     */
    @SuppressWarnings("unchecked")
    private fun updateNode(data: T?, newParent: String?, newPredecessor: String?, shouldPutToChangelog: Boolean, withoutNotification: Boolean): T? {
        // Read before the data row is saved, so the joined row still carries the values from
        // before this change.
        val treeWithData = findNodeByKey(data)

        if (data != null) {
            save(data, true)
        }

        // A null treeWithData means no data row matched, and the tree is then left alone.
        if (treeWithData != null) {
            if (treeWithData.state == 0) {
                // Position is read before the tree row is changed, so the snapshot records where
                // the node was.
                val keySet = getKeySet(data?.key, data?.rusId) ?: BaseSyncTree.SyncKeySet(null, null)
                // The snapshot is the old row JSON plus clientTime, parent and predecessor.
                // Missing positions are stored as JSON null, so a rollback can restore the exact
                // place.
                val origJson = try {
                    val o = JSONObject(treeWithData.jsonData)
                    o.put("clientTime", treeWithData.clientTime)
                    if (keySet.parent == null) {
                        o.put("parent", JSONObject.NULL)
                    } else {
                        o.put("parent", keySet.parent)
                    }
                    if (keySet.predecessor == null) {
                        o.put("predecessor", JSONObject.NULL)
                    } else {
                        o.put("predecessor", keySet.predecessor)
                    }
                    o.toString()
                } catch (e: JSONException) {
                    ""
                }

                treeWithData.tree.apply {
                    originalValue = origJson
                    this.parent = newParent
                    predecessor = newPredecessor
                    state = 2
                    clientTime = Calendar.getInstance().timeInMillis
                    // -1 keeps the row out of the server change log, since getFullChangeLog with
                    // changesForServerOnly drops it and getChangeOrder ignores it.
                    changeOrder = if (shouldPutToChangelog) {
                        getChangeOrder(treeWithData.rusId)
                    } else {
                        -1
                    }
                }
                save(treeWithData.tree, withoutNotification)
            } else if (treeWithData.state == 2) {
                treeWithData.tree.apply {
                    this.parent = newParent
                    predecessor = newPredecessor
                    clientTime = Calendar.getInstance().timeInMillis
                    // The row is already pending; its change order moves to the end only when this
                    // change is meant for the server.
                    if (shouldPutToChangelog) {
                        changeOrder = getChangeOrder(data?.rusId)
                    }
                }
                save(treeWithData.tree, withoutNotification)
            } else if (treeWithData.state == 1) {
                // A new row that has never been synced keeps its change order; only its time and
                // position change.
                treeWithData.tree.apply {
                    // && binds tighter than ||. Notification is skipped when the data and position
                    // are unchanged, or whenever the caller asked for it. Example: changed data
                    // with withoutNotification true still gives true.
                    val shouldBeWithoutNotification = treeWithData.data != null &&
                            treeWithData.data == data &&
                            BaseSyncTree.equals(this, newParent, newPredecessor) ||
                            withoutNotification

                    clientTime = Calendar.getInstance().timeInMillis
                    parent = newParent
                    predecessor = newPredecessor

                    save(treeWithData.tree, shouldBeWithoutNotification)
                }
            }
        }
        return data
    }

    /**
     * Updates the data while keeping the node at its current position, with notification.
     */
    fun update(item: T): T? {
        return saveTree(item, false)
    }

    fun update(item: T, withoutNotification: Boolean): T? {
        return saveTree(item, withoutNotification)
    }

    /**
     * Finds the data row by key and moves it; returns null when there is no data row.
     */
    fun updateNode(key: String, rusId: Int?, newParent: String, newPredecessor: String, shouldPutToChangelog: Boolean): T? {
        return getDataByKey(key, rusId)?.let { data ->
            updateNode(data, newParent, newPredecessor, shouldPutToChangelog, false)
        }
    }

    /**
     * Same as the overload above, with notification control and nullable positions; null when no
     * data row matches.
     */
    open fun updateNode(key: String, rusId: Int?, newParent: String?, newPredecessor: String?, shouldPutToChangelog: Boolean, withoutNotification: Boolean): T? {
        dataDAO?.getByQuery("key='${escapeKey(key)}' AND ${getRusWhereCondition(rusId)}")?.firstOrNull()?.let {
            return updateNode(it, newParent, newPredecessor, shouldPutToChangelog, withoutNotification)
        }

        return null
    }

    /**
     * Precondition: a tree row must exist for the key, because the !! throws a
     * NullPointerException otherwise.
     */
    fun setStateToNodeByKey(key: String?, rusId: Int?, newState: Int) {
        val data = getNodeTreeByKey(key, rusId)

        data!!.apply {
            state = newState
            save(this, true)
        }
    }

    /**
     * When no tree row exists the call does nothing.
     */
    fun setChangeOrderToNodeByKey(key: String?, rusId: Int?, newChangeOrder: Int) {
        val data = getNodeTreeByKey(key, rusId)

        data?.apply {
            changeOrder = newChangeOrder
            save(this, true)
        }
    }

    /**
     * Moves with notification; see the overload below.
     */
    fun edit(value: T, newParent: String, newPredecessor: String): T? {
        return edit(value, newParent, newPredecessor, false)
    }

    /**
     * Before the move, the sibling now in the target slot is set to follow value, so the two do
     * not share a predecessor. It is skipped when that sibling is value itself.
     */
    fun edit(value: T, newParent: String?, newPredecessor: String?, withoutNotification: Boolean): T? {
        getKeyForNode(newParent, newPredecessor, value.rusId)?.let {
            if (it != value.key) {
                updateNode(it, value.rusId, newParent, value.key, false, true)
            }
        }
        return updateNode(value, newParent, newPredecessor, true, withoutNotification)
    }

    /**
     * Deletes with notification.
     */
    open fun delete(value: T): Boolean {
        return delete(value, false)
    }

    /**
     * Runs in one transaction: the node's follower is relinked to the node's own predecessor, then
     * the node and its whole subtree are removed or marked deleted. Example: A, B, C under one
     * parent; deleting B leaves C after A.
     */
    fun delete(value: T?, withoutNotification: Boolean): Boolean {
        db.runInTransaction {
            // Without a tree row nothing happens, yet the method still returns true.
            val node = getNodeTreeByKey(value?.key, value?.rusId) ?: return@runInTransaction

            // Despite the name, this finds the sibling whose predecessor is the deleted node.
            // findNodeByKeys returns null for a null parent, so root-level siblings are not
            // relinked.
            val prevNode = findNodeByKeys(value, node.parent, node.key)

            prevNode?.let {
                // Loads the deleted node's own predecessor. When it has none the key becomes the
                // text null, no row matches, and the follower becomes first.
                val nextNodeList = treeDAO?.getByQuery("key='${escapeKey(node.predecessor)}' AND ${getRusWhereCondition(node.rusId)}")

                val nextNodeKey = if (!nextNodeList.isNullOrEmpty()) nextNodeList[0].key else null

                updateNode(it.data, node.parent, nextNodeKey, false, true)
            }

            deleteInternal(value, withoutNotification)
        }

        // Always true, whether or not anything was deleted.
        return true
    }

    /**
     * Collects all descendants and then the node itself. Rows still in state 1 are deleted from
     * both tables; the others become state 3 with fresh times and change orders. Returns false
     * only when the node has no tree row.
     */
    private fun deleteInternal(data: T?, withoutNotification: Boolean): Boolean {
        val node = getNodeTreeByKey(data?.key, data?.rusId) ?: return false

        val childNodes = mutableListOf<Ch>()
        // Descendants come first and the node last, so the node gets the highest change order.
        getAllChildsForParent(childNodes, data?.key, data?.rusId, getTreeClazz())
        childNodes.add(node)

        for (childNode in childNodes) {
            if (childNode.state == 1) {
                getDataByKey(childNode.key, childNode.rusId)?.let{
                    // The second argument is false only for AutofillData and true for every other
                    // type.
                    dataDAO?.deleteByQuery("key='${escapeKey(it.key)}' AND ${getRusWhereCondition(it.rusId)}", !(data is AutofillData))
                }

                treeDAO?.deleteByQuery("key='${escapeKey(childNode.key)}' AND ${getRusWhereCondition(childNode.rusId)}", !(data is AutofillData))
            } else {
                // Read per row after the previous row was saved, so siblings get rising orders.
                // Example: with a maximum of 4, two children get 5 and 6 and the node gets 7.
                val newChangeOrder = getChangeOrder(childNode.rusId)
                childNode.apply {
                    clientTime = Calendar.getInstance().timeInMillis
                    changeOrder = newChangeOrder
                    state = 3
                }

                // Only the final element, the node itself, may send a notification; all earlier
                // saves are silent.
                if (childNodes.lastIndexOf(childNode) == childNodes.size - 1) {
                    save(childNode, withoutNotification)
                } else {
                    save(childNode, true)
                }
            }
        }

        return true
    }

    /**
     * Returns the joined row in slot (parent, predecessor) only when exactly one row matches. No
     * match, several matches, or a null parent or predecessor all give null.
     */
    private fun findNodeByKeys(data: T?, parent: String?, predecessor: String?): TreeWithData<T, Ch>? {
        if (parent != null && predecessor != null) {
            var localData: TreeWithData<T, Ch>? = null
            val escapedParent = Utils.sqlEscape(parent, null)
            val escapedPredecessor = Utils.sqlEscape(predecessor, null)
            db.openHelper.readableDatabase.apply {
                val cursor: Cursor? = query(
                        "SELECT t2.rusId, t2.id AS changelogTableId, t2.clientTime, t2.originalValue, t2.state, t2.parent, t2.predecessor, t2.changeOrder, t1.* " +
                                "FROM $tableNameData t1 INNER JOIN $tableNameTree t2 ON t1.key = t2.key AND ${getRusEqualityCondition(data?.rusId)} " +
                                "WHERE IFNULL(t2.parent, 'null') = '$escapedParent' AND IFNULL(t2.predecessor, 'null') = '$escapedPredecessor'")

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // count is the total number of result rows, so with two or more matches
                        // localData is never set.
                        if (cursor.count == 1) {
                            localData = TreeWithData(
                                    data?.javaClass,
                                    getTreeClazz(),
                                    cursor,
                                    this@BaseSyncDAO)
                        }
                    }

                    cursor.close()

                    return localData
                }
            }
        }

        return null
    }

    /**
     *
     * @param data data
     * @return Node of the item joined with its data or null
     */
    private fun findNodeByKey(data: T?): TreeWithData<T, Ch>? {
        var localData: TreeWithData<T, Ch>? = null
        // With null data, the table names become empty.
        val tableName = data?.tableName ?: ""
        val treeTableName = data?.getTreeTableName() ?: ""
        db.openHelper?.readableDatabase?.apply {
            val cursor: Cursor? = query(
                    "SELECT t2.rusId, t2.id AS changelogTableId, t2.clientTime, t2.originalValue, t2.state, t2.parent, t2.predecessor, t2.changeOrder, t1.* " +
                            "FROM $tableName t1 LEFT JOIN $treeTableName t2 ON t1.key = t2.key AND ${getRusEqualityCondition(data?.rusId)} " +
                            "WHERE t1.key = '${escapeKey(data?.key)}' AND t1.${getRusWhereCondition(data?.rusId)}")

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val count = cursor.count
                    if (count > 1) {
                        Timber.w("Pocet zaznamu v datove tabulce je vetsi nez pocet zaznamu v tree tabulce. Pravdepodobne dochazi k nezamyslenym duplicitam v $tableName.")
                    }

                    if (count > 0) {
                        localData = TreeWithData(
                                data?.javaClass,
                                getTreeClazz(),
                                cursor,
                                this@BaseSyncDAO)
                        break
                    }
                }

                cursor.close()
            }
        }

        return localData
    }

    /**
     * @return Next change order
     */
    private fun getChangeOrder(rusId: Int?): Int {
        val changeOrderList = treeDAO?.getByQuery("${getRusWhereCondition(rusId)} AND changeOrder != -1 ORDER BY changeOrder DESC LIMIT 1")

        if (!changeOrderList.isNullOrEmpty()) {
            val changeOrder = changeOrderList[0].changeOrder
            if (changeOrder != null) {
                return changeOrder + 1
            }
        }

        return 0
    }

    /**
     * @param itemId item id
     */
    private fun getAllChildsForParent(childrenList: MutableList<Ch>, itemId: String?, rusId: Int?, treeClass: Class<Ch>?) {
        val categoryChildren = treeDAO?.getByQuery("parent='" + escapeKey(itemId) + "' AND " + getRusWhereCondition(rusId))

        if (!categoryChildren.isNullOrEmpty()) {
            childrenList.addAll(categoryChildren)
            for (tree in categoryChildren) {
                getAllChildsForParent(childrenList, tree.key, tree.rusId, treeClass)
            }
        }
    }

    /**
     * Reads the second type argument of the concrete DAO's direct generic superclass, which is Ch.
     * Its toString is "class pkg.Name", so the second word is the class name. Any failure,
     * including a DAO that does not extend BaseSyncDAO directly with concrete types, gives null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getTreeClazz(): Class<Ch>? {
        return try {
            try {
                val classType = javaClass.genericSuperclass as ParameterizedType
                val typeName = classType.actualTypeArguments[1].toString()
                val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                Class.forName(className) as Class<Ch>
            } catch (e: Exception) {
                throw IllegalStateException("Only object extended from BaseSyncData can be used !!!")
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * @param data data
     * @return Sorted list of values or null if data is wrong
     */
    fun sortInternal(data: List<TreeWithData<T, Ch>>?): List<T>? {
        if (!data.isNullOrEmpty()) {
            val combinedData = HashMap<String?, TreeWithData<T, Ch>>()

            for (value in data) {
                // Nodes are keyed by predecessor. When two share one, the first seen wins and the
                // other is left out, so null is returned below.
                if (!combinedData.containsKey(value.tree.predecessor)) {
                    combinedData[value.tree.predecessor] = value
                }
            }

            // When no node has a null predecessor, the start is whichever key the HashMap yields
            // first, so the result depends on that order.
            val startKey = combinedData.remove(null) ?: combinedData.remove(combinedData.keys.iterator().next())
            val sortedList = LinkedList<T>()

            // Data is known to be non-empty here, so a start entry exists. Each node must have its
            // data loaded, or the !! throws.
            var currentKey = startKey!!
            sortedList.add(currentKey.data!!)
            while (combinedData.isNotEmpty()) {
                // Looks up the node whose predecessor is the current node's key. A missing link
                // returns null for the whole sort.
                currentKey = combinedData.remove(currentKey.data?.key) ?: return null
                sortedList.add(currentKey.data!!)
            }

            return if (sortedList.size == data.size) {
                sortedList
            } else {
                null
            }
        }
        return null
    }

    /**
     * Room DAO base for data tables that limits the deleteAll and getAll queries to the logged-in
     * user's rusId. With no user they act on rows whose rusId is null.
     */
    abstract class BaseDataDAO <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>>: BasicDAO<T>() {

        /**
         * Deletes all records for currently logged in user.
         */
        override suspend fun deleteAllInner() {
            val deleteAll = SimpleSQLiteQuery("DELETE FROM $tableName WHERE " + getRusWhereCondition(getUserProvider().currentUser?.userId))

            // A non-null result of the raw delete is cast to T and posted as the delete event.
            rawQueryDelete(deleteAll)?.let {
                @Suppress("UNCHECKED_CAST")
                (it as T).let { data -> _deleteEvent.postValue(data)  }
            }
        }

        /**
         * Gets all records for currently logged in user.
         */
        override suspend fun getAllObjectsInner(): List<T>? {
            val getAllQuery = SimpleSQLiteQuery("SELECT * FROM $tableName WHERE " + getRusWhereCondition(getUserProvider().currentUser?.userId))
            return rawQueryGetItems(getAllQuery)
        }

        fun getUserProvider(): UserProvider {
            return UserProvider.getUserProvider(Application.getAppContext())
        }
    }

    /**
     * Same user scoping as BaseDataDAO, for tree tables. Note the type parameters are in the order
     * Ch, T.
     */
    abstract class BaseTreeDAO <Ch: BaseSyncTree<Ch, T>, T: BaseSyncData<T, Ch>>: BasicDAO<Ch>() {

        /**
         * Deletes all records for currently logged in user.
         */
        override suspend fun deleteAllInner() {
            val deleteAll = SimpleSQLiteQuery("DELETE FROM $tableName WHERE " + getRusWhereCondition(getUserProvider().currentUser?.userId))

            // A non-null result of the raw delete is cast to Ch and posted as the delete event.
            rawQueryDelete(deleteAll)?.let {
                @Suppress("UNCHECKED_CAST")
                (it as Ch).let { data -> _deleteEvent.postValue(data)  }
            }
        }

        /**
         * Gets all records for currently logged in user.
         */
        override suspend fun getAllObjectsInner(): List<Ch>? {
            val getAllQuery = SimpleSQLiteQuery("SELECT * FROM $tableName WHERE " + getRusWhereCondition(getUserProvider().currentUser?.userId))
            return rawQueryGetItems(getAllQuery)
        }

        private fun getUserProvider(): UserProvider {
            return UserProvider.getUserProvider(Application.getAppContext())
        }
    }

    /**
     * Undoes local changes row by row. State 1 rows are deleted from both tables. State 2 rows,
     * and state 3 rows with a snapshot, are restored from their original data and tree. State 3
     * rows without a snapshot go back to state 0. Other states are left alone. Finally every
     * change order for rusId is set to 0.
     */
    private fun rollbackToLastRevision(changelog: List<TreeWithData<T, Ch>>, rusId: Int?) {
        for (currentData in changelog) {
            val key = escapeKey(currentData.key)
            when {
                currentData.state == 1 -> {
                    // Deletes use the rusId argument rather than the row's own rusId.
                    dataDAO?.deleteByQuery("key='$key' AND " + getRusWhereCondition(rusId))
                    treeDAO?.deleteByQuery("key='$key' AND " + getRusWhereCondition(rusId))
                }
                // && binds tighter than ||, so every state 2 row is restored; origData and
                // origTree must be present or the !! throws.
                currentData.state == 2
                        || currentData.state == 3 && currentData.tree.originalValue != null -> {
                    dataDAO?.save(currentData.origData!!, true)
                    treeDAO?.save(currentData.origTree!!, true)
                }
                currentData.state == 3 -> {
                    @Suppress("UNCHECKED_CAST")
                    val tree = treeDAO?.getByQuery("key='$key' AND " + getRusWhereCondition(rusId))?.get(0) as Ch
                    tree.state = 0
                    treeDAO?.save(tree, true)
                }
            }
        }

        resetChangeOrder(rusId)
    }

    /**
     * @param changelog changelog
     */
    fun resetChangeOrder(changelog: List<TreeWithData<T, Ch>>) {
        db.runInTransaction {
            for (currentData in changelog) {
                currentData.tree.apply {
                    changeOrder = 0
                    save(this, true)
                }

            }
        }
    }

    /**
     * Sets changeOrder to 0 on every tree row of rusId, including -1 rows, and returns the number
     * of rows updated. The bound "is ?" matches a null rusId as well as a value.
     */
    private fun resetChangeOrder(rusId: Int?): Long? {
        val contentValues = ContentValues()
        contentValues.put("changeOrder", 0)
        return db.openHelper?.readableDatabase?.update(tableNameTree, SQLiteDatabase.CONFLICT_NONE, contentValues, "rusId is ?", arrayOf(rusId))?.toLong()
    }

    /**
     * Reads every tree row of rusId whose state is not 0, joined with its data, in ascending
     * changeOrder. Example: with changesForServerOnly true the filter is "t1.rusId=5 AND state is
     * not '0' AND changeOrder != -1".
     */
    fun getFullChangeLog(clazz: Class<Ch>?, rusId: Int?, changesForServerOnly: Boolean): List<TreeWithData<T, Ch>> {
        val initialSql = "t1.${getRusWhereCondition(rusId)} AND state is not '0' "

        //V případě že se získává changeLog, je třeba filtrovat i změny, které nemají pro server žádnou hodnotu (ty které mají změněné pořadí, ale nejsou udělané fyzicky)
        val sql = if (changesForServerOnly) {
            "${initialSql}AND changeOrder != -1 "
        } else {
            initialSql
        }

        val changeLog = mutableListOf<TreeWithData<T, Ch>>()

        db.openHelper.readableDatabase.apply {
            // The data class is found by reflection on the tree class, and each cursor row becomes
            // one TreeWithData.
            val clazzData = getDataClazz(clazz)
            val cursor = query(
                    "SELECT t2.rusId AS rusId, t2.id AS changelogTableId, t2.clientTime AS clientTime, t2.originalValue AS originalValue, t2.state, " +
                            "t2.parent, t2.predecessor, t2.changeOrder, t1.* " +
                            "FROM $tableNameData t1 INNER JOIN $tableNameTree t2 ON t1.key = t2.key AND t1.rusId=t2.rusId " +
                            "WHERE $sql" +
                            "ORDER BY changeOrder ASC")

            while (cursor.moveToNext()) {
                changeLog.add(TreeWithData(clazzData, clazz, cursor, this@BaseSyncDAO))
            }
            cursor.close()

            return changeLog
        }
    }

    /**
     * Reads the second type argument of the tree class's generic superclass, which is the data
     * class. Any failure gives null, since the inner IllegalStateException is caught by the outer
     * handler.
     */
    @Suppress("UNCHECKED_CAST")
    fun getDataClazz(clazz: Class<Ch>?): Class<T>? {
        return try {
            try {
                val genType = clazz?.genericSuperclass as ParameterizedType
                val typeName = genType.actualTypeArguments[1].toString()
                val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                Class.forName(className) as Class<T>
            } catch (e: Exception) {
                throw IllegalStateException("Nepodarilo se zjistit generickou tridu, sychronizace failed")
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * Open so subclasses can supply another user provider.
     */
    open fun getUserProvider(): UserProvider {
        return UserProvider.getUserProvider(Application.getAppContext())
    }

    /**
     * Read afresh on each access; null when no user is logged in.
     */
    val rusId: Int?
        get() = getUserProvider().currentUser?.userId

    /**
     * Bulk-writes data rows only; no tree rows are created.
     */
    fun saveAllFast(items: List<T>) {
        dataDAO?.saveAllFast(items)
    }

    //******************server sync methods***********************//

    fun getAllIdsForRus(rusId: Int?): ScatterMap<String, Long> {
        val keyIdList = treeDAO?.getByQuery(getRusWhereCondition(rusId))
        val map = MutableScatterMap<String, Long>(keyIdList?.size ?: 0)
        for(keyId in keyIdList ?: emptyList()){
            map[keyId.key] = keyId.id
        }
        return map
    }

    /**
     * Returns 0 when no data row matches.
     */
    fun getIdForKeyData(key: String?, rusId: Int?): Long {
        val idList = dataDAO?.getByQuery("key='${escapeKey(key)}' AND ${getRusWhereCondition(rusId)}")

        return if (!idList.isNullOrEmpty()) {
            idList[0].id
        } else {
            0
        }
    }

    /**
     * Returns 0 when no tree row matches. applyServerChangeLog saves with this id, so an existing
     * row keeps its id.
     */
    fun getIdForKeyTree(key: String?, rusId: Int?): Long {
        val idList = treeDAO?.getByQuery("key='${escapeKey(key)}' AND ${getRusWhereCondition(rusId)}")

        return if (!idList.isNullOrEmpty()) {
            idList[0].id
        } else {
            0
        }
    }

    /**
     * Server-bound change log: rows with changeOrder -1 are left out.
     */
    fun getChangeLog(clazz: Class<Ch>?, rusId: Int?): List<TreeWithData<T, Ch>> {
        return getFullChangeLog(clazz, rusId, true)
    }

    /**
     * In one transaction, rolls back the full local change log, read anew with -1 rows included,
     * and then applies the server items. Returns the revision of the last server item, or null
     * when there are none.
     */
    fun rollbackToLastRevisionAndApplyServerChangeLog(origChangelog: List<TreeWithData<T, Ch>>?,
                                                              serverChangelog: List<ServerChangeLog.ServerChangeLogItem<T>>?,
                                                              clazz: Class<Ch>?,
                                                              rusId: Int?): String? {
        var result: String? = null

        this.db.runInTransaction {
            rollbackToLastRevision(getFullChangeLog(clazz, rusId, false), rusId)
            result = applyServerChangeLog(serverChangelog, clazz, rusId)
        }

        return result
    }

    /**
     * Null when the tree row has no matching data row.
     */
    fun toSyncJson(tree: Ch): SyncJson? {
        return getData(tree)?.let {
            tree.toSyncJson(it)
        }
    }

    /**
     * Zobrazuje změny, které ještě nebyly synchronizovány s platformou (v rámci daného rusId - pokud je uživatel přihlášen)
     * */
    fun getNumberOfChanges(rusId: Int?): Int {
        // Also counts rows with changeOrder -1, which getChangeLog leaves out.
        val list = treeDAO?.getByQuery("state != '0' AND ${getRusWhereCondition(rusId)}")
        return if(!list.isNullOrEmpty()) list.size else 0
    }

    /**
     * Zobrazuje změny, které ještě nebyly synchronizovány s platformou (v rámci daného rusId - pokud je uživatel přihlášen)
     * pouze změny s clientTime větším než sinceTime
     * */
    fun getNumberOfChanges(rusId: Int?, sinceTime: Long): Int {
        // Only rows whose clientTime is strictly greater than sinceTime are counted.
        val list = treeDAO?.getByQuery("state != '0' AND clientTime > $sinceTime AND ${getRusWhereCondition(rusId)}")
        return if(!list.isNullOrEmpty()) list.size else 0
    }

    /**
     * Sets clientTime on every row of the given table for rusId. Returns the number of rows
     * updated, or null when the open helper is missing.
     */
    fun setClientTimeToAll(tableName: String, rusId: Int?, clientTime: Long): Int? {
        val contentValues = ContentValues().apply { put("clientTime", clientTime) }
        return db.openHelper?.readableDatabase?.update(tableName, SQLiteDatabase.CONFLICT_NONE, contentValues, "rusId is ?", arrayOf(rusId))
    }

    /**
     * Sets state and also resets changeOrder to 0 on every row of rusId in the given table.
     */
    fun setStateToAll(tableName: String, rusId: Int?, state: Int): Int? {
        return db.openHelper?.readableDatabase?.update(tableName, SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
            put("changeOrder", 0)
            put("state", state)
        }, "rusId is ?", arrayOf(rusId))
    }

    /**
     * Gives every row that has no rusId the given rusId, in both tables. CONFLICT_REPLACE lets
     * SQLite remove an existing row that would break a unique constraint.
     */
    fun setRusIdToAll(rusId: Int?){
        db.openHelper.readableDatabase.apply {
            val contentValues = ContentValues()
            contentValues.put("rusId", rusId)
            update(tableNameData, SQLiteDatabase.CONFLICT_REPLACE, contentValues, "rusId is ?", arrayOf<Any?>(null))
            update(tableNameTree, SQLiteDatabase.CONFLICT_REPLACE, contentValues, "rusId is ?", arrayOf<Any?>(null))
        }
    }

    /**
     * Like getDataByKey, but a null key returns null without a query.
     */
    fun findRecordByKey(key: String?, rusId: Int?): T? {
        return if(key != null){
            val list = dataDAO?.getByQuery("key='${Utils.sqlEscape(key, null)}' AND ${getRusWhereCondition(rusId)}")

            if (!list.isNullOrEmpty()) list[0] else null
        } else null
    }

    /**
     * Uloží data z provedené synchronizace ze serveru do lokální databaze
     * Při tomto procesu se prochází stromová struktura po úrovních
     *
     * @param tree - stromová struktura platformy (response ze serveru/platformy)
     * @param clazz - třída, která řeší stromovou strukturu root -> predecessor
     * @param rusId - uživatel na kterého se data mají navázat
     * @return revisionId
     * */
    fun applyFullSyncServerChangeLog(tree: HalTree?, clazz: Class<Ch>?, rusId: Int?): String? {
        // Clears both tables, then walks the server tree level by level from a null root entry.
        // Each accepted item follows the previous accepted sibling. Example: root items X and Y,
        // with Z under Y, give X (parent none, predecessor none), Y (parent none, predecessor X)
        // and Z (parent Y, predecessor none).
        Timber.i("Applying full sync changelog. $tableNameTree")
        System.currentTimeMillis()
        val treeItems = mutableListOf<Ch>()
        val dataItems = mutableListOf<T>()

        // Prototype instances made by reflection; new rows come from their newEmptyInstance.
        val treeClazz = createSyncTreeInstance(getDataClazz(clazz))
        @Suppress("UNCHECKED_CAST")
        val dataClazz = createSyncBaseDataInstance<T, Ch>(getDataClazz(clazz) as Class<T>)

        db.runInTransaction {
            treeDAO?.deleteAll()
            dataDAO?.deleteAll()
            val queue = LinkedList<HalItem?>()
            queue.add(null)
            // Known ids are reused for keys already in the tree table; new keys get 0.
            val ids = getAllIdsForRus(rusId)
            while(!queue.isEmpty()) {
                val parent = queue.removeFirst()
                var predecessor: String? = null
                val items = if (parent == null) tree?.items ?: emptyList() else parent.items
                val treeBatch = ArrayList<Ch>(items.size)
                val dataBatch = ArrayList<T>(items.size)
                for (item in items) {
                    @Suppress("UNCHECKED_CAST")
                    val treeItem = treeClazz?.newEmptyInstance() as Ch?
                    treeItem?.let { ch ->
                        val key = item.key
                        val id = ids[key]
                        ch.id = id ?: 0L
                        ch.key = key
                        ch.rusId = rusId
                        ch.parent = parent?.key
                        ch.predecessor = predecessor
                        ch.clientTime = item.clientTime
                        ch.changeOrder = 0
                        // Rows from a full sync match the server, so they start with state 0 and
                        // change order 0.
                        ch.state = 0
                    }
                    @Suppress("UNCHECKED_CAST")
                    val dataItem = dataClazz?.newEmptyInstance() as T?
                    val json = ServerChangeLog.parseValue(item, treeItem?.key, dataItem, rusId)
                    // Only items whose parsed value is non-null are kept. A skipped item does not
                    // become the next predecessor, and its children are never queued.
                    json?.extendValue()?.let {
                        updateRusId(it, rusId)
                        treeItem?.let { ch -> treeBatch.add(ch) }
                        dataBatch.add(it)
                        if(!item.items.isNullOrEmpty()) {
                            queue.add(item)
                        }
                        predecessor = item.key
                    }
                }
                treeItems.addAll(treeBatch)
                dataItems.addAll(dataBatch)
            }
            // Every collected row is written in bulk after the walk, still inside the transaction.
            treeDAO?.saveAllFast(treeItems)
            dataDAO?.saveAllFast(dataItems)
        }

        return tree?.revision
    }

    /**
     * Applies server items in order. PUT writes the data row and a tree row with state 0 and
     * change order 0, reusing the existing tree id. DELETE removes both rows for the key. Returns
     * the last item's revision, or null for an empty or null list.
     */
    private fun applyServerChangeLog(
        changelog: List<ServerChangeLog.ServerChangeLogItem<T>>?,
        clazz: Class<Ch>?,
        rusId: Int?
    ): String? {
        if (!changelog.isNullOrEmpty()) {
            Timber.i("Applying server changelog for $tableNameTree")
            for (currentItem in changelog) {
                if (currentItem.operation === ServerChangeLog.Operation.PUT) {
                    // A PUT item must carry a value, or the !! throws; its rusId is overwritten
                    // with the given rusId.
                    val data = currentItem.value!!.apply { this.rusId = rusId }
                    save(data.extendValue(), true)
                    val tree = createSyncTreeInstance(data.javaClass)
                    val idForKeyTree = getIdForKeyTree(data.key, data.rusId)
                    tree?.id = idForKeyTree
                    tree?.key = currentItem.key
                    tree?.rusId = rusId
                    tree?.parent = currentItem.parentKey
                    tree?.predecessor = currentItem.predKey
                    tree?.clientTime = currentItem.clientTime
                    tree?.changeOrder = 0
                    tree?.state = 0
                    if (tree != null) {
                        treeDAO?.save(tree, true)
                    }
                } else if (currentItem.operation === ServerChangeLog.Operation.DELETE) {
                    Timber.i("Applying server changelog - delete request for key " + currentItem.key + " for tree " + tableNameTree)

                    treeDAO?.deleteByQuery("key='${Utils.sqlEscape(currentItem.key, null)}' AND ${getRusWhereCondition(rusId)}")
                    dataDAO?.deleteByQuery("key='${Utils.sqlEscape(currentItem.key, null)}' AND ${getRusWhereCondition(rusId)}")
                }
            }

            return changelog[changelog.size - 1].revision
        }

        return null
    }

    /**
     * extracting generication class instance for Data class
     * */
    @Suppress("UNCHECKED_CAST")
    private fun createSyncBaseDataInstanceData(clazz: Class<Ch>?): T? {
        return try {
            try {
                val clazzData: Class<T>? = getDataClazz(clazz)
                val genType = clazzData?.javaClass?.genericSuperclass as ParameterizedType
                val typeName = genType.actualTypeArguments[1].toString()
                val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                Class.forName(className).getDeclaredConstructor().newInstance() as T
            } catch (e: Exception) {
                throw IllegalStateException("Only object extended from BaseSyncData can be used !!!")
            }
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * extracting generication class instance for Tree class
     * */
    @Suppress("UNCHECKED_CAST")
    private fun createSyncTreeInstance(clazz: Class<T>?): Ch? {
        return try {
            try {
                val genType = clazz?.genericSuperclass as ParameterizedType
                val typeName = genType.actualTypeArguments[1].toString()
                val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                Class.forName(className).getDeclaredConstructor().newInstance() as Ch
            } catch (e: Exception) {
                throw IllegalStateException("Only object extended from BaseSyncTree can be used !!!")
            }
        } catch (t: Throwable) {
            null
        }
    }

    companion object {

        /**
         * extracting generication class instance for Data class
         * */
        @Suppress("UNCHECKED_CAST")
        fun <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>> createSyncBaseDataInstance(clazz: Class<T>): T? {
            return try {
                try {
                    val genType = clazz.genericSuperclass as ParameterizedType
                    val typeName = genType.actualTypeArguments[0].toString()
                    val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    Class.forName(className).getDeclaredConstructor().newInstance() as T
                } catch (e: Exception) {
                    throw IllegalStateException("Only object extended from BaseSyncData can be used !!!")
                }
            } catch (t: Throwable) {
                null
            }
        }

        /**
         * extracting generication class instance for Data class
         * */
        @Suppress("UNCHECKED_CAST")
        fun <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>> createSyncBaseDataInstanceDataFromTree(clazz: Class<Ch>): T? {
            return try {
                try {
                    val clazzData: Class<T> = getDataClazz<T, Ch>(clazz)!!
                    val genType = clazzData.genericSuperclass as ParameterizedType
                    val typeName = genType.actualTypeArguments[0].toString()
                    val className = typeName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    Class.forName(className).getDeclaredConstructor().newInstance() as T
                } catch (e: Exception) {
                    throw IllegalStateException("Only object extended from BaseSyncData can be used !!!")
                }
            } catch (t: Throwable) {
                null
            }
        }

        @JvmStatic
        @JvmOverloads
        fun getRusWhereCondition(rusId: Int?, condition: String = "="): String {
            return if (rusId == null) {
                "rusId " + (if (condition == "=") "is" else "is not") + " null"
            } else "rusId$condition$rusId"
        }

        @JvmStatic
        @JvmOverloads
        fun getRusWhereCondition(rusId: String?, condition: String = "="): String {
            return if (rusId == null) {
                "rusId " + (if (condition == "=") "is" else "is not") + " null"
            } else "rusId$condition$rusId"
        }

        @JvmStatic
        @JvmOverloads
        fun getRusEqualityCondition(rusId: Int?, alias1: String = "t1", alias2: String = "t2"): String {
            return if (rusId == null) {
                " $alias1.rusId is $alias2.rusId "
            } else " $alias1.rusId = $alias2.rusId "
        }

        @Suppress("UNCHECKED_CAST")
        fun <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>> getDataClazz(clazz: Class<Ch>): Class<T>?{
            return when(clazz) {
                AutofillTree::class.java -> AutofillData::class.java as Class<T>
                HandoffSyncTree::class.java -> HandoffSyncData::class.java as Class<T>
                HistorySyncTree::class.java -> HistorySync::class.java as Class<T>
                else -> null
            }
        }

        /**
         * Vrati instanci konkretniho DAO objektu - pro pouziti v obecnem kodu
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>> getDao(dataClass: Class<BaseSyncTree<Ch, T>>): BaseSyncDAO<T,Ch>?{
            return when(dataClass){
                AutofillTree::class.java -> AutoFillDAO() as BaseSyncDAO<T, Ch>
                HandoffSyncTree::class.java -> HandoffSyncDAO() as BaseSyncDAO<T, Ch>
                HistorySyncTree::class.java -> HistorySyncDAO() as BaseSyncDAO<T, Ch>
                else -> null
            }
        }
    }
}
