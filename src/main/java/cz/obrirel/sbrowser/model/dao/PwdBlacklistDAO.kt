/*
 * Adds domain-and-realm lookups, inserts and deletes to BasicDAO for the pwd_blacklist table,
 * building WHERE clauses from escaped strings. A null realm becomes the empty string throughout,
 * so domain-only overloads address the empty-realm row; async variants wrap the synchronous calls
 * in Async.runAsync.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.async.Async
import cz.obrirel.sbrowser.async.ReturnListener
import cz.obrirel.sbrowser.async.ThrowingFunction
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.model.PwdBlacklist

abstract class PwdBlacklistDAO : BasicDAO<PwdBlacklist>() {
    fun contains(domain: String, realm: String?): Boolean {
        // Maps null to "" so a lookup matches how insert stores a missing realm.
        val realm = realm?:""

        val items = getByQuery("domain='${Utils.sqlEscape(domain, null)}' AND realm ='${Utils.sqlEscape(realm, null)}'");
        // A null result from getByQuery counts as not found.
        return items?.isNotEmpty() == true;
    }

    fun containsAsync(domain: String, listener: ReturnListener<Boolean>) = containsAsync(domain, "", listener)




    fun delete(domain: String) {
        // Removes only the domain's empty-realm row; rows under other realms stay.
        deleteByQuery("domain='${Utils.sqlEscape(domain, null)}' AND realm=''");
    }



    override val tableName: String get() = "pwd_blacklist"


    fun insert(domain: String, realm: String?) {
        save(PwdBlacklist(domain, realm ?: ""))
    }

    fun insertAsync(domain: String) = insertAsync(domain,"")

    fun containsAsync(domain: String, realm: String, listener: ReturnListener<Boolean>) = Async.runAsync(object :
        ThrowingFunction<Boolean>() {
        override fun invokeOrThrow() = contains(domain, realm)
    }, listener)

    /**
     * Passes a null listener, so the caller gets no result back.
     */
    fun insertAsync(domain: String, realm: String) = Async.runAsync(object : ThrowingFunction<Void?>() {
        override fun invokeOrThrow(): Void? {
            insert(domain, realm)
            return null
        }
    }, null)

    fun delete(domain: String, realm: String?) {
        deleteByQuery("domain='${Utils.sqlEscape(domain, null)}' AND realm ='${Utils.sqlEscape(realm ?: "", null)}'")
    }
}
