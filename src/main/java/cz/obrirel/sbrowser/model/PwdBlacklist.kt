/*
 * PwdBlacklist records a domain and realm pair for the "pwd_blacklist" table. The constructors
 * replace null with EMPTY so neither field is null, and the one-argument form leaves realm empty.
 */
package cz.obrirel.sbrowser.model

class PwdBlacklist() : DataModel() {

    var domain: String = EMPTY

    var realm: String = EMPTY

    override val tableName: String
        get() = TABLE_NAME

    constructor(domain: String?) : this(domain, EMPTY)

    constructor(domain: String?, realm: String?) : this() {
        this.domain = domain ?: EMPTY
        this.realm = realm ?: EMPTY
    }

    companion object {

        const val TABLE_NAME = "pwd_blacklist"

        const val EMPTY = ""
    }
}
