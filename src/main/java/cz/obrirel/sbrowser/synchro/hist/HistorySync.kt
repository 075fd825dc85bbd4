/*
 * Holds one synced history entry for the history_sync table, with history_changelog as its tree
 * table. Records come from a local History (capping url and title at LENGTH and writing the key
 * back to the local row), from a key plus History, or from a legacy HistoryOld with its row id.
 * extendValue fills the derived search fields domains, normalizedUrl and urlNameCzech from url and
 * title. The companion queries run raw SQL on a given database, with values passed through
 * Utils.sqlEscape.
 */
package cz.obrirel.sbrowser.synchro.hist

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.model.HistoryOld
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import cz.obrirel.sbrowser.synchro.core.BaseSyncData
import androidx.annotation.Keep
import androidx.sqlite.db.SupportSQLiteDatabase as SQLiteDatabase2
import com.google.gson.annotations.Expose as SyncColumn
import java.net.URL
import java.util.Date

class HistorySync : BaseSyncData<HistorySync, HistorySyncTree> {

    @Keep
    var historyId: Long? = 0L

    @SyncColumn
    var url: String? = null

    @SyncColumn
    var title: String? = null

    /**
     * Read from incoming JSON but never written out, per Gson's Expose flags.
     */
    @SyncColumn(deserialize = true, serialize = false)
    var deviceId: String? = null

    var normalizedUrl: String? = null
    var urlNameCzech: String? = null
    var domains: String? = null
    private var lastVisit: Date? = null

    constructor() : super(true)

    /**
     * Shortens an over-long url step by step: it drops the #fragment, then the ?query, then
     * replaces the path with /. Only a result within LENGTH counts as valid.
     */
    constructor(history: History): this() {
        var isValid = false
        try {
            val tmpUrl = URL(history.url)

            var url = history.url
            if (url!!.length > LENGTH) {
                url = url.replace("#" + if (tmpUrl.ref != null) tmpUrl.ref else "", "")
            }
            if (url.length > LENGTH) {
                url = url.replace("?" + if (tmpUrl.query != null) tmpUrl.query else "", "")
            }
            if (url.length > LENGTH) {
                url = url.replace("" + if (tmpUrl.path == null) "/" else tmpUrl.path, "/")
            }
            if (url.length > LENGTH) {
                isValid = false
            } else {
                isValid = true
            }
            this.url = url
        } catch (e: Exception) {
            if (history.url!!.length > LENGTH){
                isValid = false
            } else {
                this.url = history.url
                isValid = true
            }
        }
        var title = history.title
        if (title?.length ?: 0 > LENGTH) {
            title = title?.substring(0, LENGTH)
        }
        this.title = title
        this.deviceId = null

        this.normalizedUrl = history.normalizedUrl
        urlNameCzech = history.normalizedTitle
        domains = history.domain
        lastVisit = history.lastVisit
        // Writes this record's key onto the local history row and saves it before the validity
        // check, so the row keeps the key even when the record is invalid.
        history.key = this.key
        BaseDatabase2.getInstance().historyDAO().save(history, true)
        // An invalid record is deleted through the history sync DAO.
        if (!isValid) {
            HistorySyncDAO().dataDAO?.delete(this)
        }
    }

    constructor(key: String, history: History): this(key, history, null)

    /**
     * Copies url and title as they are, without the length limits or database writes of the
     * History constructor.
     */
    constructor(key: String, history: History, deviceId: String?) : this() {
        this.key = key
        url = history.url
        title = history.title
        this.deviceId = deviceId
        normalizedUrl = history.normalizedUrl
        urlNameCzech = history.normalizedTitle
        domains = history.domain
        lastVisit = history.lastVisit
    }

    @Keep
    constructor(history: HistoryOld, historyId: Long) : this(history, historyId, null)

    /**
     * Migrates a legacy row: the title comes from urlName, and historyId keeps the old row id.
     */
    @Keep
    constructor(history: HistoryOld, historyId: Long, deviceId: String?) : this() {
        this.url = history.url
        this.title = history.urlName
        this.historyId = historyId
        this.deviceId = deviceId
        this.normalizedUrl = history.normalizedUrl
        this.urlNameCzech = history.urlNameCzech
        this.domains = history.domains
        this.lastVisit = history.lastVisit
    }

    /**
     * Sets domains as a side effect as well as returning it.
     */
    private fun createDomainFromUrl(url: String?): String? {
        domains = Utils.getDomainFromUrl(url)
        return domains
    }

    /**
     * Null stays null, and a non-empty title is normalized. An empty title falls back to the
     * second-to-last label of domains, so news.example.org gives example. A single label such as
     * localhost makes the index -1 and throws, so the whole domain is used. Null domains also land
     * in the catch.
     */
    private fun createNormalizedTitle(title: String?): String? {
        if (title == null) {
            return null
        }
        if (title.length > 0) {
            return SuggestionsUtils.normalize(title)
        }

        var normalizedDomainName: String?
        try {
            val parts = domains!!.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            normalizedDomainName = parts[parts.size - 2]
        } catch (e: Exception) {
            normalizedDomainName = domains
        }

        return SuggestionsUtils.normalize(normalizedDomainName)
    }

    /**
     * Equality rests on deviceId and url only, so records differing only in title are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistorySync) return false

        if (deviceId != other.deviceId) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceId?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override val tableName: String get() = TABLE_NAME

    override fun getTreeTableName(): String = "history_changelog"

    /**
     * Recomputes the derived search fields from url and title. domains must be set first because
     * createNormalizedTitle reads it for an empty title.
     */
    override fun extendValue(): HistorySync {
        this.domains = this.createDomainFromUrl(this.url)
        this.normalizedUrl = SuggestionsUtils.normalize(this.url)
        this.urlNameCzech = this.createNormalizedTitle(this.title)
        // A record tagged with this device's id is reset to a null deviceId when local history
        // rows already exist for its key and rusId. This lets queries filtered on deviceId is
        // null, such as findRecordsByHistoryIdOrUrl, match it.
        if (deviceId == Utils.getAndroidId()) {
            val allLocalRecords = BaseDatabase2.getInstance().historyDAO().findRecordsByKey(key, rusId)
            if (allLocalRecords != null && !allLocalRecords.isEmpty()) {
                this.deviceId = null
            }
        }
        return this
    }

    override fun newEmptyInstance(): HistorySync = HistorySync()

    companion object {
        private const val LENGTH = 256
        const val TABLE_NAME = "history_sync"

        // Returns the latest clientTime among the key's rows, or -1 when there is none.
        fun findLastVisitForKey(key: String?, db: SQLiteDatabase2): Long {
            // Reads every row of the key newest first and keeps only the first clientTime.
            val queryString = "SELECT * FROM  history_changelog WHERE " + "key='" + Utils.sqlEscape(key, null) + "' ORDER BY clientTime DESC"
            val result = ArrayList<Long>()
            val stmt = db.query(queryString)
            while (stmt.moveToNext()) {
                result.add(stmt.getLong(stmt.getColumnIndex("clientTime")))
            }
            stmt.close()
            return if (!result.isEmpty()) result[0] else -1
        }

        // Returns key-only records for rows with a null deviceId whose historyId or url matches,
        // or null when none match. The id is compared as a quoted string.
        fun findRecordsByHistoryIdOrUrl(id: String?, url: String?, db: SQLiteDatabase2): List<HistorySync>? {
            val queryString = "SELECT * FROM  $TABLE_NAME WHERE " +
                    "(historyId='" + Utils.sqlEscape(id, null) + "' OR url='" + Utils.sqlEscape(url, null) + "') " +
                    "AND deviceId is null"

            val result = ArrayList<HistorySync>()
            val stmt = db.query(queryString)
            while (stmt.moveToNext()) {
                val key = stmt.getString(stmt.getColumnIndex("key"))
                result.add(HistorySync().also { it.key = key!! })
            }
            stmt.close()
            return if (result.isEmpty()) null else result
        }
    }
}
