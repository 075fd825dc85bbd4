/*
 * Older history record ranked by a computed score. The constructor derives domains and a
 * second-level label from the url, and title maps onto urlName with urlNameCzech as its normalized
 * copy. urlVisit and urlTyped bump counters, calculateScore turns recency and counters into score,
 * and compareTo orders by that score. Equality and hashing use url only.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import java.util.Calendar
import java.util.Date
import androidx.annotation.Keep

@Keep
class HistoryOld: DataModel, Comparable<HistoryOld> {

    override val tableName: String
        get() = HistoryOld.TABLE_NAME

    var normalizedUrl: String? = null

    var url: String? = null
        set(value) {
            field = value
            normalizedUrl = SuggestionsUtils.normalize(value)
        }

    /**
     * An empty title falls back to domains; a null title clears both stored fields.
     */
    var title: String?
        get() = urlName
        set(value) {
            if (value == null) {
                urlName = null
                urlNameCzech = null
            } else if (value.isEmpty()) {
                urlName = domains
                urlNameCzech = SuggestionsUtils.normalize(urlName)
            } else {
                urlName = value
                urlNameCzech = SuggestionsUtils.normalize(value)
            }
        }
    var urlName: String? = null

    /** Normalized title for searching purposes.  */
    var urlNameCzech: String? = null

    var urlVisited: Int? = 0

    var urlTyped: Int? = 0

    var lastVisit: Date? = null

    var score: Double? = 0.0

    var color = DEFAULT_COLOR

    var domains: String? = null

    var domain2: String? = null

    constructor()

    constructor(url: String?, title: String?, urlVisited: Int?, urlTyped: Int?,
                color: Int): this() {
        this.url = url
        domains = Utils.getDomainFromUrl(url)
        // With no domain the constructor stops here, leaving domain2, title, counters, lastVisit
        // and color at their defaults.
        if (domains == null) {
            return
        }

        domain2 = try {
            val parts = domains!!.split("\\.".toRegex())
            var list = listOf<String>()
            loop@ for (i in parts.indices.reversed()) {
                if (parts[i].isNotEmpty()) {
                    list = parts.subList(0, i + 1)
                    break@loop
                }
            }

            list[list.size - 2]
        } catch (ignored: Exception) {
            domains
        }

        this.title = title
        this.urlVisited = urlVisited
        this.urlTyped = urlTyped
        this.lastVisit = Date(Calendar.getInstance().timeInMillis)
        this.color = color
    }

    override fun equals(other: Any?): Boolean {
        if (other is HistoryOld) {
            return this.url == other.url
        }

        return false
    }

    /**
     * A null counter stays null instead of starting at one.
     */
    fun urlTyped() {
        this.urlTyped = if (this.urlTyped != null) this.urlTyped!! + 1 else null
    }

    fun urlVisit() {
        this.urlVisited = if (this.urlVisited != null) this.urlVisited!! + 1 else null
        this.lastVisit = Date(Calendar.getInstance().timeInMillis)
    }

    override fun hashCode(): Int {
        return if (url != null) url!!.hashCode() else 0
    }

    override fun toString(): String {
        return if (title != null) title!! else ""
    }

    /**
     * Whole days since the epoch plus 50 per visit and 200 per typed entry; lastVisit must be set.
     * E.g. 864000000 ms (10 days), 3 visits and 1 typed entry give 10 + 150 + 200 = 360.0.
     */
    fun calculateScore(): Double? {
        score = (lastVisit!!.time / 86400000 * 1).toDouble()
        score = score!! + (urlVisited ?: 0) * 50
        score = score!! + (urlTyped ?: 0) * 200
        return score
    }

    /**
     * Ascending by score, counting a null score as 0.0.
     */
    override fun compareTo(other: HistoryOld): Int {
        if ((score ?: 0.0) > (other.score ?: 0.0)) {
            return 1
        }
        return if ((score ?: 0.0) < (other.score ?: 0.0)) {
            -1
        } else 0

    }

    companion object {
        const val EMPTY_ID = 0L

        const val TABLE_NAME = "history_deprecated"

        private const val serialVersionUID = -1309701545248504170L

        const val DEFAULT_COLOR = -0x1
    }
}
