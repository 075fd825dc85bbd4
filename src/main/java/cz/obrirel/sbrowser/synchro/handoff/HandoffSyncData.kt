/*
 * Models one handoff sync record, either a device entry keyed by the Android id with name and
 * type, or a panel entry keyed by the panel key with title and url. Equality and hashing ignore
 * the key. The companion reads panel records joined with their handoff_sync_meta rows, checks
 * whether a panel qualifies, and orders meta entries by their predecessor links.
 */
package cz.obrirel.sbrowser.synchro.handoff

import android.text.TextUtils
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.Panel
import cz.obrirel.sbrowser.synchro.core.BaseSyncData
import com.google.gson.annotations.Expose as SyncColumn
import java.util.LinkedList
import java.util.UUID

class HandoffSyncData() : BaseSyncData<HandoffSyncData, HandoffSyncTree>(){
    @SyncColumn
    var name: String? = null
    @SyncColumn
    var type: String? = null
    @SyncColumn
    var url: String? = null
    @SyncColumn
    var title: String? = null

    constructor(key: String,
                name: String?,
                type: String?,
                title: String?,
                url: String?
    ) : this() {
        this.key = key
        this.name = name
        this.type = type
        this.title = title
        this.url = url
    }

    /**
     * Device record: the key is this device's Android id, and title and url stay null.
     */
    constructor(name: String, type: String) : this() {
        this.key = Utils.getAndroidId()
        this.name = name
        this.type = type
        this.title = null
        this.url = null
    }

    constructor(panel: Panel) : this() {
        // A panel with a null or empty key gets a random UUID, which is saved through the panel
        // DAO and logged as a non-fatal before use, so the stored panel and this record share one
        // key.
        if (panel.key == null || TextUtils.isEmpty(panel.key)){
            panel.key = UUID.randomUUID().toString()
            BaseDatabase.getInstance().panelDAO().save(panel, true)
            Analytics.logNonFatalException(Exception("HandoffSyncData, save panel without key."))
        }

        this.key = panel.key ?: ""
        this.name = null
        this.type = null
        this.setTitle(panel)
        this.url = panel.url
    }

    /**
     * Uses the panel title when it is non-empty. Otherwise it uses the domain of the panel url,
     * with a null domain turned into an empty string, passed through Utils.capitalizeFirst.
     */
    fun setTitle(panel: Panel) {
        var title = panel.title
        if (TextUtils.isEmpty(title)) {
            val url = panel.url
            title = Utils.getDomainFromUrl(url)
            if (title == null) {
                title = ""
            }
            title = Utils.capitalizeFirst(title)
        }
        this.title = title
    }

    /**
     * Compares name, type, title and url but not key, so records with equal content under
     * different keys are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HandoffSyncData) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (url != other.url) return false

        return true
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier and treats null as 0,
     * so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override val tableName: String get() = "handoff_sync_data"

    override fun getTreeTableName(): String = "handoff_sync_meta"

    override fun newEmptyInstance(): HandoffSyncData = HandoffSyncData()

    companion object {

        // Returns panel records whose meta row has parent equal to deviceKey and either state 0 or
        // changeOrder -1, or an empty list. The WHERE tests t2 columns, so data rows without a
        // matching meta row drop out despite the LEFT JOIN. Only key, title and url are read.
        fun findPanelsToDelete(deviceKey: String): MutableList<HandoffSyncData> {
            val data = mutableListOf<HandoffSyncData>()

            val cursor = BaseDatabase2.getInstance().openHelper.readableDatabase.query("SELECT t2.rusId AS rusId, t2.id AS changelogTableId, t2.clientTime, t2.originalValue, t2.state, t2.parent, t2.predecessor, t2.changeOrder, t1.* " +
                    "FROM handoff_sync_data t1 " +
                    "LEFT JOIN handoff_sync_meta t2 ON t1.key = t2.key AND t1.rusId=t2.rusId " +
                    "WHERE t2.parent=? AND (state=? OR changeOrder=?)", arrayOf(deviceKey, "0", "-1"))

            while (cursor.moveToNext()) {
                val key = cursor.getString(cursor.getColumnIndex("key"))
                val title = cursor.getString(cursor.getColumnIndex("title"))
                val url = cursor.getString(cursor.getColumnIndex("url"))

                data.add(HandoffSyncData(key = key, name = null, type = null, title = title, url = url))
            }
            cursor.close()
            return data
        }

        fun isPanelValid(panel: Panel): Boolean =
            !panel.isEmpty && !panel.isTempAnonymous && !panel.isAnonymous && !panel.isLoading && (panel.url?.startsWith("http://") == true || panel.url?.startsWith("https://") == true)

        // Orders items by following the predecessor links from the one item whose predecessor is
        // null. For example, C(pred B), A(pred null), B(pred A) becomes A, B, C. Only the first
        // item per predecessor enters the map. With no head item, a break in the chain, or two
        // items sharing a predecessor, the list is left unchanged.
        fun sort(list: MutableList<HandoffSyncTree>) {
            if (list.isEmpty()) return
            val itemMap: MutableMap<String?, HandoffSyncTree> = HashMap()
            list.forEach {
                if (!itemMap.containsKey(it.predecessor)) {
                    itemMap[it.predecessor] = it
                }
            }

            // Taking the head out of the map leaves only items that follow another. Each loop pass
            // then removes exactly one entry, until the map is empty or a link is missing.
            var currentItem: HandoffSyncTree? = itemMap.remove(null)
            if (currentItem != null){
                val newList: MutableList<HandoffSyncTree> = LinkedList<HandoffSyncTree>()
                newList.add(currentItem)

                while (itemMap.isNotEmpty()) {
                    val value = itemMap.remove(currentItem!!.key)
                    if (value != null){
                        newList.add(value)
                        currentItem = value
                    } else {
                        return
                    }
                }
                // For A(pred null), B(pred A), C(pred A), the map holds A and B only, so newList
                // has 2 items against 3 and the list is kept.
                if (newList.size != list.size) return
                list.clear()
                list.addAll(newList)
            }
        }
    }
}
