/*
 * Snapshot of a Favorite kept in its own table. The second constructor copies key and rusId and
 * packs the remaining bookmark fields into a JSON string in data. restore rebuilds a Favorite from
 * that string, saves it through the favorite DAO and then deletes the backup row itself.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.helper.Utils
import org.json.JSONException
import org.json.JSONObject

class FavoriteBackup: DataModel {

    override val tableName: String
        get() = FavoriteBackup.TABLE_NAME

    var key = ""

    var rusId: Int? = null

    var data: String? = null

    constructor(): super()

    /**
     * If building the JSON throws JSONException, data stays null and a later restore saves
     * nothing.
     */
    constructor(favorite: Favorite): this() {
        key = favorite.key
        rusId = favorite.rusId
        var fav: String? = null
        try {
            val json = JSONObject()
            Utils.setJsonString(json, "parentKey", favorite.parentKey)
            Utils.setJsonString(json, "predKey", favorite.predKey)
            Utils.setJsonString(json, "title", favorite.title)
            Utils.setJsonString(json, "normalizedTitle", favorite.normalizedTitle)
            Utils.setJsonString(json, "url", favorite.url)
            Utils.setJsonString(json, "normalizedUrl", favorite.normalizedUrl)
            Utils.setJsonString(json, "domain", favorite.domain)
            Utils.setJsonString(json, "special", favorite.special)
            json.put("color", favorite.color)
            json.put("clientTime", favorite.clientTime)
            fav = json.toString()
        } catch (ignore: JSONException) {

        }

        data = fav
    }

    /**
     * The stored normalized fields and domain are assigned after title and url, so they overwrite
     * whatever the setters derived. The restored favorite gets syncState 0. A missing color or
     * clientTime makes getInt or getLong throw, which skips the save.
     */
    @Synchronized fun restore() {
        val favorite = Favorite()

        favorite.key = this.key
        favorite.rusId = this.rusId
        favorite.syncState = 0
        this.data?.let { json ->
            try {
                val jsonObject = JSONObject(json)
                favorite.parentKey = Utils.getJsonString(jsonObject, "parentKey")
                favorite.predKey = Utils.getJsonString(jsonObject, "predKey")
                favorite.title = Utils.getJsonString(jsonObject, "title")
                favorite.normalizedTitle = Utils.getJsonString(jsonObject, "normalizedTitle")
                favorite.url = Utils.getJsonString(jsonObject, "url")
                favorite.normalizedUrl = Utils.getJsonString(jsonObject, "normalizedUrl")
                favorite.domain = Utils.getJsonString(jsonObject, "domain")
                favorite.special = Utils.getJsonString(jsonObject, "special")
                favorite.color = jsonObject.getInt("color")
                favorite.clientTime = jsonObject.getLong("clientTime")

                BaseDatabase.getInstance().favoriteDAO().save(favorite, true)
            } catch (ignore: JSONException) {

            }
        }

        // Runs whether or not the favorite was saved, including when data is null or unparsable.
        BaseDatabase.getInstance().favoriteBackupDAO().delete(this, true)
    }

    companion object {

        const val TABLE_NAME = "favorite_backup"
        const val EMPTY_ID = 0L
        private const val SERIAL_VERSION_UID = 2014311483257422100L
    }
}
