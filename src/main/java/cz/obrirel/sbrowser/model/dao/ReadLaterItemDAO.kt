/*
 * Keeps the local read-later list in the `read_later_item` table in step with server responses,
 * and gives SQL-fragment lookups by url and by search text. saveTx walks a response inside one
 * transaction: it adds items whose url is unknown and, for known ones, overwrites the local row
 * only when the remote copy is not older. apply can wipe the table first and then saves every item
 * with an empty request and the given archived flag. Queries are built as WHERE fragments and
 * passed to getByQuery from BasicDAO.
 */
package cz.obrirel.sbrowser.model.dao

import android.text.TextUtils
import androidx.room.Dao
import androidx.room.Transaction
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponseItem
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils

@Dao
abstract class ReadLaterItemDAO : BasicDAO<ReadLaterItem>() {
    /**
     * This name is handed to BasicDAO, whose shared queries such as getByQuery and deleteAll run
     * against this table.
     */
    override val tableName: String get() = "read_later_item"

    /**
     * Every item in the response is looked up and then saved or updated within this single
     * transaction, so a partial response is not left half applied.
     */
    @Transaction
    public open fun saveTx(response: ReadLaterResponse) {
        var item: ReadLaterItem
        for (readLaterResponseItem in response.readLaterResponseItems) {
            item = ReadLaterResponseItem.readLaterResponseToReadLater(readLaterResponseItem)
            val rle: ReadLaterItem? = get(item.url)
            if (rle == null) {
                saveItem(item, response.archived)
            } else {
                updateItem(rle, item, response.archived)
            }
        }
    }

    /**
     * With clear set, the table is emptied before saving. Otherwise each item goes through save
     * without any url lookup or date comparison.
     */
    public open fun apply(items: List<ReadLaterResponseItem>, clear: Boolean, archived: Boolean) {
        if (clear) {
            deleteAll()
        }
        for (rlrItem in items) {
            val item: ReadLaterItem = ReadLaterResponseItem.readLaterResponseToReadLater(rlrItem)
            // An empty request and a readed flag equal to archived are set on every item before it
            // is saved.
            item.request = ""
            item.archived = archived
            item.readed = archived
            save(item)
        }
    }

    /**
     * Marks a new item as archived and read according to the response, then saves it.
     */
    private fun saveItem(item: ReadLaterItem, archived: Boolean) {
        item.archived = archived
        item.readed = archived
        save(item, true)
    }

    private fun updateItem(currentReadLaterItem: ReadLaterItem, newReadLaterItem: ReadLaterItem, archived: Boolean) {
        // A modifiedDate of 0 means the row was never modified, so creationDate is used instead.
        val date: Long = if (currentReadLaterItem.modifiedDate.getTime() == 0L) currentReadLaterItem.creationDate.getTime() else currentReadLaterItem.modifiedDate.getTime()

        //onlyLocal records are newer than remote
        if (date / 1000 > newReadLaterItem.created) return

        //newer from response
        newReadLaterItem.archived = archived
        newReadLaterItem.readed = archived
        newReadLaterItem.id = currentReadLaterItem.id
        save(newReadLaterItem, true)
    }

    /**
     * The url is quoted into the WHERE fragment, and the first match is returned. A null url
     * becomes the text null inside the quotes.
     */
    public operator fun get(url: String?): ReadLaterItem? {
        // quotes are doubled so the url stays a single SQL string literal
        val items: List<ReadLaterItem>? = getByQuery("url='${url?.replace("'", "''")}'")
        if (items != null) {
            return items.firstOrNull()
        }
        return null
    }

    /**
     * Rows whose request is DELETE are always excluded. Results are sorted by archived ascending,
     * so unarchived items come first, and newest created first within each group.
     */
    public fun getAllSorted(query: String?): List<ReadLaterItem> {
        var orderSql: String = " request != 'DELETE' ORDER BY archived ASC, created DESC"
        if (query != null && !TextUtils.isEmpty(query)) {
            // The query is normalized, escaped with a backslash and split into keywords, which
            // multiLike then turns into per-column conditions joined with AND.
            val keywords: Array<String?>? = SuggestionsUtils.parseQueryForParts(Utils.sqlEscape(SuggestionsUtils.normalize(query), "\\"))
            val title: String? = SuggestionsUtils.multiLike("title", "AND", keywords, false)
            val perex: String? = SuggestionsUtils.multiLike("perex", "AND", keywords, false)
            val url: String? = SuggestionsUtils.multiLike("url", "AND", keywords, false)
            // The DELETE guard is repeated in each branch because AND binds tighter than OR in
            // SQL. A row therefore matches when all keywords appear in its title, in its perex, or
            // in its url.
            orderSql = " request != 'DELETE' AND $title OR request != 'DELETE' AND $perex OR request != 'DELETE' AND $url ORDER BY archived ASC, created DESC"
        }
        val items: List<ReadLaterItem>? = getByQuery(orderSql)
        return if (items != null) {
            items
        } else emptyList()
    }

    /**
     * Creates an item with request defaulting to POST and no perex or preview, then returns
     * whatever save returns.
     */
    public fun insert(url: String?, title: String?, request: String = "POST", perex: String? = null, preview: String? = null): ReadLaterItem? {
        return save(ReadLaterItem(url, title, request, perex, preview), true)
    }
}
