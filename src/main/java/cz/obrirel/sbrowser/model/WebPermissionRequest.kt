/*
 * Records one origin and whether its permission request was allowed, stored in the
 * web_permission_request table through its DataModel base.
 */
package cz.obrirel.sbrowser.model

class WebPermissionRequest : DataModel {
    var allowed: Boolean? = false
    var origin: String? = null

    constructor()

    constructor(origin: String, isAllowed: Boolean) : this() {
        this.origin = origin
        allowed = isAllowed
    }

    override val tableName: String get() = TABLE_NAME

    companion object {
        private const val SERIAL_VERSION_UID = 4029847098252420689L
        const val TABLE_NAME = "web_permission_request"
    }
}
