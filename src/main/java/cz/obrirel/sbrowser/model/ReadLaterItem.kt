/*
 * Holds one read-later page as a stored row: its url, request text, title, perex, preview, archive
 * and read flags, a failure counter and a readLaterId. The full constructor stamps the creation
 * time and resets the counter and id. copy duplicates every field, including the id and dates
 * inherited from DataModel. toSyncJson turns the item into a short JSON text holding only title
 * and url.
 */
package cz.obrirel.sbrowser.model

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

class ReadLaterItem : DataModel {

    var url: String = ""

    var request: String = ""

    /**
     * The default of 1 stays only for items built with the empty constructor; the full constructor
     * replaces it.
     */
    var created: Long = 1

    var archived: Boolean? = false
    var readed: Boolean? = false

    var title: String? = null
    var perex: String? = null

    var preview: String? = null
    var failureCount = 0
    var readLaterId: String? = null

    constructor()

    /**
     * A null url becomes empty text because the field is non-null. The creation time is in whole
     * seconds, so the division drops the remainder: 2500 ms gives 2.
     */
    constructor(url: String?, title: String?, request: String, perex: String?, preview: String?) : this() {
        this.url = url ?: ""
        this.title = title
        this.request = request
        this.perex = perex
        this.preview = preview
        // Creation time in seconds
        created = Calendar.getInstance().timeInMillis / 1000
        failureCount = 0
        readLaterId = ""
    }

    override val tableName: String get() = TABLE_NAME

    fun incrementFailureCount() {
        // Each call writes the whole item through the DAO save, so the new count is stored at once
        // rather than waiting for a later save.
        failureCount++
        BaseDatabase.getInstance().readLaterItemDAO().save(this)
    }

    override fun toString(): String {
        return "$id $url ${readLaterId} $request $archived $readed"
    }

    companion object {
        const val TABLE_NAME = "read_later_item"
        const val MAX_FAILURE_COUNT = 5

        fun copy(item: ReadLaterItem): ReadLaterItem {
            val newItem = ReadLaterItem()

            // Copying the id keeps the copy tied to the same stored row, not to a new one.
            newItem.id = item.id
            newItem.archived = item.archived
            newItem.created = item.created
            newItem.failureCount = item.failureCount
            newItem.perex = item.perex
            newItem.preview = item.preview
            newItem.readed = item.readed
            newItem.title = item.title
            newItem.url = item.url
            newItem.request = item.request
            newItem.readLaterId = item.readLaterId

            newItem.creationDate = item.creationDate
            newItem.modifiedDate = item.modifiedDate

            return newItem
        }

        fun toSyncJson(item: ReadLaterItem): String {
            return try {
                val j = JSONObject()

                // JSONObject.put with a null value removes the key, so a null title leaves only
                // url in the output. A JSONException gives empty text instead of throwing.
                j.put("title", item.title)
                j.put("url", item.url)

                j.toString()
            } catch (e: JSONException) {
                ""
            }
        }


    }
}
