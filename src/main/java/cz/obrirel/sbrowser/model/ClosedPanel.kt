/*
 * Data model for a closed panel: its url, title, color, user id and close time, tied to the
 * closed_panels table. Equality and hashing use only the id from DataModel.
 */
package cz.obrirel.sbrowser.model

import java.util.Calendar
import java.util.Date

class ClosedPanel : DataModel {

    /**
     * Panel url
     */
    var url : String? = null

    /**
     * Panel title
     */
    var title : String? = null

    /**
     * Panel color
     */
    var color : Int = DEFAULT_COLOR

    /**
     * RUS id
     */
    var rusId : Int? = null

    /**
     * Closed panel's close date
     */
    var closedTime : Date? = null

    constructor()

    constructor(url: String?, rusId: Int?, title: String?, color: Int) {
        this.url       = url
        this.rusId     = rusId
        this.title     = title
        this.color     = color
        // Stamped with the current time; the no-argument constructor leaves it null.
        this.closedTime = Date(java.util.Calendar.getInstance().timeInMillis)
    }

    override val tableName: String get() = TABLE_NAME

    override fun equals(other: Any?): Boolean {
        return other is ClosedPanel && this.id == other.id
    }

    override fun hashCode(): Int {
        // Narrows the Long id to Int. This still matches equals, since equal ids always give equal
        // hashes.
        return this.id.toInt()
    }

    companion object {

        private const val SERIAL_VERSION_UID = 6597026126370205861L

        const val TABLE_NAME = "closed_panels"

        const val EMPTY_ID: Long = 0

        const val DEFAULT_COLOR : Int = -1
    }
}
