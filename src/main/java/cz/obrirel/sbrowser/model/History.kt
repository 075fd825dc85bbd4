/*
 * Visited-page record whose url and title setters keep normalized search copies in step. Equality
 * and hashing use only the database id.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import java.util.Calendar
import java.util.Date

open class History: DataModel {

    override val tableName: String
        get() = History.TABLE_NAME

    var normalizedUrl: String? = null

    var rusId: Int? = null

    var key: String? = null

    /**
     * An empty title is replaced by domain, which is why the constructor assigns domain before
     * title; e.g. title "" with domain example.com stores example.com. normalizedTitle is built
     * from the stored value, and null clears both fields.
     */
    var title: String? = null
        set(value) {
            field = (if (value == null) null else if (value.isNotEmpty()) value else domain)
            normalizedTitle = (if (value == null) null else SuggestionsUtils.normalize(field))
        }

    /** Normalized title for searching purposes.  */
    var normalizedTitle: String? = null

    var url: String? = null
        set(value) {
            field = value
            normalizedUrl = SuggestionsUtils.normalize(value)
        }

    var urlVisited: Int? = 0

    var color: Int = DEFAULT_COLOR

    var category: Int? = 0

    var domain: String? = null

    var lastVisit: Date? = null

    constructor()

    /**
     * Derives domain from the url, stamps the current time as lastVisit, and uses category 1 when
     * the caller omits it.
     */
    @JvmOverloads
    constructor(url: String?, title: String?, urlVisited: Int?,
                color: Int, cat: Int? = 1): this() {
        this.url = url
        domain = Utils.getDomainFromUrl(url)
        this.title = title
        this.urlVisited = urlVisited
        lastVisit = Date(Calendar.getInstance().timeInMillis)
        this.color = color
        category = cat
    }

    override fun equals(other: Any?): Boolean {
        return other is History && id == other.id
    }

    /**
     * Truncates the Long id to Int, consistent with the id-only equals.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }

    override fun toString(): String {
        return if (title != null) title!! else ""
    }

    companion object {
        private const val EMPTY_ID = 0L

        const val DEFAULT_COLOR = -0x1

        const val TABLE_NAME = "history"
    }
}
