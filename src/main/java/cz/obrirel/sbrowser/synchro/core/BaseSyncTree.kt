/*
 * Models a record's place in a synced tree: its parent, predecessor, client time, state and a
 * saved original value. toSyncJson puts these beside the data record's JSON, which goes under
 * "value". TreeWithData turns one cursor row into both a data object and a tree object. It then
 * sets their ids and decodes originalValue into the origData and origTree copies.
 */
package cz.obrirel.sbrowser.synchro.core

import android.database.Cursor
import com.google.gson.reflect.TypeToken
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.DataModel
import com.google.gson.annotations.Expose
import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser

abstract class BaseSyncTree<Ch: BaseSyncTree<Ch, T>, T: BaseSyncData<T, Ch>> : DataModel {
    @Expose
    var key: String = ""
    @Expose
    var clientTime = 1L
    @Expose
    var changeOrder: Int? = 0
    @Expose
    var rusId: Int? = null
    @Expose
    var originalValue: String? = null
    @Expose
    var state = 0
    @Expose
    var parent : String? = null
    @Expose
    var predecessor: String? = null

    constructor()

    class SyncKeySet(val parent:String? , val predecessor:String?)

    constructor(
            key: String,
            rusId: Int?,
            clientTime: Int,
            originalValue: String?,
            state: Int,
            parent: String?,
            predecessor: String?,
            changeOrder: Int
    ) : this() {
        this.key = key
        this.rusId = rusId
        // The time is passed as Int and widened to Long.
        this.clientTime = clientTime.toLong()
        this.originalValue = originalValue
        this.state = state
        this.parent = parent
        this.predecessor = predecessor
        this.changeOrder = changeOrder
    }

    abstract override val tableName: String

    open fun toSyncJson(data: T?): JsonObject {
        val mo = JsonObject()
        mo.addProperty("key", key)
        mo.addProperty("parent_key", parent)
        mo.addProperty("predecessor_key", predecessor)
        mo.addProperty("client_time", clientTime)

        // With no data, "value" is an empty object rather than JSON null.
        if(data == null) {
            mo.add("value", JsonObject())
            return mo
        }

        mo.add("value", data.toSyncJson())
        return mo
    }

    companion object{
        /**
         * Matches when parent and predecessor both equal o's, two nulls counting as equal; for
         * example predecessor null against o.predecessor "a" gives false.
         */
        fun<Ch: BaseSyncTree<Ch, *>> equals(o : Ch?, parent: String?, predecessor: String?) : Boolean{
            if (o==null) return false
            if (parent!=o.parent) return false
            if (predecessor!=null) return predecessor==o.predecessor
            else return o.predecessor==null
        }
    }

    class TreeWithData<T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch, T>>(dataClazz: Class<T>?, treeClazz: Class<Ch>?, cur: Cursor, syncDAO:BaseSyncDAO<T,Ch>) {
        val json = JsonObject()
        val data: T
        val tree: Ch
        val jsonData: String
        val jsonTree: String

        /** The JSON the tree sends to the sync server for its own data. */
        fun toSyncJson(): JsonObject = tree.toSyncJson(data)
        var origData: T?=null
        var origTree: Ch?=null

        init {
            val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
            // Each column goes in as a string, or as JsonNull when the string is null, so numeric
            // columns become strings and are parsed back with toLong below.
            for (i in 0 until cur.columnCount) {
                if (cur.getString(i) == null) {
                    json.add(cur.getColumnName(i), JsonNull.INSTANCE)
                } else {
                    json.addProperty(cur.getColumnName(i), cur.getString(i))
                }
            }

            // The same row JSON is decoded into both the data class and the tree class.
            data = SyncExtention.fromJson(gson, json, dataClazz)
            tree = SyncExtention.fromJson(gson, json, treeClazz)

            // repair id on trouble
            val correctId:Long?= try {
                 json.get("changelogTableId").asString.toLong()
             } catch (ex:Exception) {
                 val exception = Exception("Changelog table row id is null ${data.key} $json")
                 Analytics.logNonFatalException(exception)
                 null
             }

            // Without a changelog id, the data is saved through syncDAO and the id of the returned
            // object is used for the tree, with a logged note.
            tree.id = if (correctId!=null) correctId else (syncDAO.save(data, true) as T).id.also {
                Analytics.logNonFatalException( Exception("Changelog table row try to repair id $it"))
            }
            data.id = json.get("id").asString.toLong()

            // The snapshots are taken only after both ids are set.
            jsonData = gson.toJson(data)
            jsonTree = gson.toJson(tree)

            val originalJson =tree.originalValue

            // originalValue is one JSON object that is decoded into both a data copy and a tree
            // copy. Their ids are then looked up by the data copy's key and rusId.
            if (originalJson!=null){
                val mo = JsonParser.parseString(originalJson).asJsonObject
                origData = gson.fromJson<T>(mo, TypeToken.get(dataClazz!!)).let { dataClazz.cast(it) }
                origTree = gson.fromJson<Ch>(mo, TypeToken.get(treeClazz!!)).let { treeClazz.cast(it) }
                origData?.apply {
                   id =syncDAO.getIdForKeyData(key,origData?.rusId)
                 }
                origTree?.apply { id = syncDAO.getIdForKeyTree(origData?.key,origData?.rusId) }
            }
        }

        val clientTime : Long
            get() = tree.clientTime

        val key : String
            get() = tree.key

        val rusId : Int?
            get() = tree.rusId

        val state : Int
            get() = tree.state
    }

    abstract fun newEmptyInstance(): BaseSyncTree<Ch, T>
}
