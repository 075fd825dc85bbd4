/*
 * Declares access to stored web permission decisions, looked up by origin, on top of the shared
 * BasicDAO table logic.
 */
package cz.obrirel.sbrowser.model.dao

import cz.obrirel.sbrowser.model.WebPermissionRequest

abstract class WebPermissionRequestDAO : BasicDAO<WebPermissionRequest>() {

    override val tableName: String get() = WebPermissionRequest.TABLE_NAME

    abstract fun getByOrigin(origin: String): WebPermissionRequest?

    fun insert(origin: String, isAllowed: Boolean) {
        save(WebPermissionRequest(origin, isAllowed))
    }
}
