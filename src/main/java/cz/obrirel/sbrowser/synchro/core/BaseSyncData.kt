/*
 * Models one synced data record, given a key from a random UUID when asked. Its Gson instance
 * reads and writes only the fields marked Expose and keeps null fields. Its JSON drops key and
 * rusId, so the tree entry that wraps it carries the key.
 */
package cz.obrirel.sbrowser.synchro.core

import cz.obrirel.sbrowser.model.DataModel
import java.util.UUID
import com.google.gson.annotations.Expose
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

abstract class BaseSyncData<T: BaseSyncData<T, Ch>, Ch: BaseSyncTree<Ch,T>> : DataModel {
    @Expose
    var key: String=""
    var gson: Gson
    abstract fun getTreeTableName():String
    abstract fun newEmptyInstance(): BaseSyncData<T, Ch>
    @Expose
    var rusId: Int? = null

    abstract override val tableName: String

    open fun extendValue(): T {
        return this as T
    }

    @JvmOverloads
    constructor(generateKey: Boolean = false) {
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
        if(generateKey) key = UUID.randomUUID().toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun fromSyncJson(jsonValue: String): BaseSyncData<T, Ch> {
         // Decodes into the runtime class of this instance, so a subclass gets its own fields
         // filled.
         return gson.fromJson<BaseSyncData<T,Ch>>(jsonValue, this.javaClass)
    }

    open fun toSyncJson(): JsonObject {
        // The object is built through a string round trip so that the named properties can be
        // removed before returning.
        val mo = JsonParser.parseString(gson.toJson(this)).asJsonObject
        mo.remove("key")
        mo.remove("rusId")
        return mo
    }
}
