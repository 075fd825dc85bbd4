/*
 * Base for persisted records: each subclass names its table through tableName, and every record
 * carries a numeric id plus creation and modification dates set when it is constructed.
 */
package cz.obrirel.sbrowser.model

import java.io.Serializable
import java.util.Date

abstract class DataModel : Serializable {
    var id: Long = 0

    var creationDate = Date()

    var modifiedDate = Date()

    abstract val tableName: String

    /**
     * Two records are equal when both id and creationDate match; subclasses may replace this rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is DataModel) {
            return false
        }
        if (this.id != other.id) {
            return false
        }
        return if (this.creationDate != other.creationDate) {
            false
        } else true

    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = 31 * result + this.creationDate.hashCode()
        return result
    }
}
