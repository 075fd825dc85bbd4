/*
 * Panel models one browser panel: its URL, title, order number, anonymity flags, popup parent,
 * icon and load state, stored through DataModel in the "panels" table. Its setters enforce rules
 * on every assignment. panelNumber is clamped to zero or more, url drops "&op=suh" while
 * isAnonymous is true and stamps lastChangeTimestamp, and isTempAnonymous can never go back to
 * false. equals and hashCode use the same four fields (panelNumber, isAnonymous, url, title).
 * compareTo orders panels by panelNumber alone.
 */
package cz.obrirel.sbrowser.model

import android.graphics.Bitmap
import android.text.TextUtils
import java.util.Date
import androidx.annotation.Keep

class Panel() : DataModel(), Comparable<Panel> {

    var key: String? = null

    var rusId: Int? = null

    var panelNumber: Int? = 0
        set(value) {
            // Null or negative input is stored as 0; for example, setting -3 stores 0.
            field = if (value == null || value < 0) 0 else value // no negative values!
        }

    /**
     * -1 means the panel has no parent; isPopup is true for any other value.
     */
    var parentPanelId: Long = -1

    var sourceId: Long = -1

    var color: Int = DEFAULT_COLOR

    var crash: Boolean = false

    var isAnonymous: Boolean = false

    var url: String? = null
        get
        set(value) {
            // Stripping depends on isAnonymous at the moment of assignment, so changing
            // isAnonymous later does not rewrite a url that is already stored.
            field = if (isAnonymous) {
                value?.replace("&op=suh", "")
            } else {
                value
            }
            // The stamp is taken on every assignment, even when the value is unchanged. Because it
            // comes from nanoTime, it is only comparable with other stamps from the same process.
            lastChangeTimestamp = System.nanoTime()
        }

    var title: String? = null
        get() {
            // The start page's asset URL is reported as no title, and equals, hashCode and
            // toString all see it as null.
            return if (field == "file:///android_asset/sn_page.html") null else field
        }

    /**
     * Keep on the field, getter and setter stops code shrinking from removing or renaming them.
     */
    @field:Keep
    @get:Keep
    @set:Keep
    var lastVisit: Date? = null

    var isAutoclosable: Boolean = false

    var wasEverTempAnonymous: Boolean = false

    // once a panel has been temporarily anonymous, it stays so
    var isTempAnonymous: Boolean = false
        set(value) {
            // The flag is sticky: after true has been set once, a later false still leaves both
            // fields true.
            wasEverTempAnonymous = value || wasEverTempAnonymous
            field = wasEverTempAnonymous
        }

    var lastChangeTimestamp: Long = 0

    var icon: Bitmap? = null

    var isLoading: Boolean = false

    var shouldLoadUrlAfterRestore: Boolean = false

    var originalUrl: String? = null

    override val tableName: String
        get() = TABLE_NAME

    private fun setCurrentLastPosition() {
        val pdb = BaseDatabase.getInstance()
        // The row count for the always-true condition "1=1" becomes this panel's number. Three
        // stored panels give number 3. This needs database access on the calling thread.
        this.panelNumber = pdb.panelDAO().getCountByQuery("1=1")
    }

    /**
     * Since isTempAnonymous is sticky, a panel that was ever temporarily anonymous can never be
     * saved after close.
     */
    fun canBeSavedAfterClose() = !isEmpty && !isAnonymous && !isTempAnonymous

    fun decrementPanelNumber() {
        // A null number stays null. At 0 the result is -1, which the setter clamps back to 0.
        this.panelNumber?.let { panelNumber = it - 1 }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Panel) {
            return false
        }
        // Title comparison goes through the getter, so two panels whose stored titles differ only
        // by one being the start page URL can still compare equal.
        if (panelNumber != other.panelNumber) {
            return false
        }
        if (isAnonymous != other.isAnonymous) {
            return false
        }
        if (url != null) {
            if (url != other.url) {
                return false
            }
        } else if (other.url != null) {
            return false
        }
        return if (title != null) {
            title == other.title
        } else other.title == null
    }

    /**
     * Panel is empty if don't have url.
     *
     * @return true if the URL is empty or the start page, else false
     */
    val isEmpty: Boolean
        get() = TextUtils.isEmpty(url) || url == "file:///android_asset/sn_page.html"

    /**
     * True whenever a parent panel id other than -1 has been set.
     */
    val isPopup: Boolean
        get() = parentPanelId != -1L

    /**
     * Returns null for both a blank URL and the start page, and the real URL otherwise.
     */
    val urlOrNull: String?
        get() = if (isEmpty) null else url

    override fun hashCode(): Int {
        // Hashes the same fields equals compares, so panels that are equal produce equal hashes.
        var result = panelNumber?.hashCode() ?: 0
        result = 31 * result + if (url != null) url.hashCode() else 0
        result = 31 * result + if (title != null) title.hashCode() else 0
        result = 31 * result + if (isAnonymous) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Panel(key=$key, rusId=$rusId, panelNumber=$panelNumber, url=$url, title=$title, lastVisit=$lastVisit, isAnonymous=$isAnonymous, parentPanelId=$parentPanelId, sourceId=$sourceId, isTempAnonymous=$isTempAnonymous, isAutoclosable=$isAutoclosable, wasEverTempAnonymous=$wasEverTempAnonymous, lastChangeTimestamp=$lastChangeTimestamp, icon=$icon, color=$color, isLoading=$isLoading, shouldLoadUrlAfterRestore=$shouldLoadUrlAfterRestore, originalUrl=$originalUrl)"
    }

    constructor(panelNumber: Int, url: String?, isAnonymous: Boolean) : this() {
        this.panelNumber = panelNumber
        this.url = url
        this.isAnonymous = isAnonymous
    }

    /**
     * This constructor gets its panelNumber from the database count, so it must not run where
     * database access is unavailable.
     */
    constructor(url: String, isAnonymous: Boolean) : this() {
        this.url = url
        setCurrentLastPosition()
        this.isAnonymous = isAnonymous
    }

    override fun compareTo(other: Panel): Int {
        // If either number is null the panels compare as 0. Otherwise, for example, 2 against 5
        // gives -1.
        if (panelNumber != null && other.panelNumber != null) {
            panelNumber?.let {
                if (it < other.panelNumber ?: 0) {
                    return -1
                }
            }
            panelNumber?.let {
                if (it > other.panelNumber ?: 0) {
                    return 1
                }
            }
        }
        return 0
    }

    /**
     * Used to rebuild a panel from stored values. Every assignment runs through the property
     * setters, so panelNumber is still clamped.
     */
    constructor(
        key: String?,
        panelNumber: Int?,
        url: String?,
        title: String?,
        lastVisit: Date?,
        isAnonymous: Boolean,
        parentPanelId: Long,
        sourceId: Long,
        isTempAnonymous: Boolean,
        isAutoclosable: Boolean,
        wasEverTempAnonymous: Boolean,
        lastChangeTimestamp: Long,
        icon: Bitmap?,
        color: Int,
        isLoading: Boolean,
        shouldLoadUrlAfterRestore: Boolean,
        originalUrl: String?
    ) : this() {
        this.key = key
        this.panelNumber = panelNumber
        this.url = url
        this.title = title
        this.lastVisit = lastVisit
        this.isAnonymous = isAnonymous
        this.parentPanelId = parentPanelId
        this.sourceId = sourceId
        this.isTempAnonymous = isTempAnonymous
        this.isAutoclosable = isAutoclosable
        this.wasEverTempAnonymous = wasEverTempAnonymous
        // This assignment comes after the url assignment, so the restored timestamp replaces the
        // nanoTime stamp that the url setter just wrote.
        this.lastChangeTimestamp = lastChangeTimestamp
        this.icon = icon
        this.color = color
        this.isLoading = isLoading
        this.shouldLoadUrlAfterRestore = shouldLoadUrlAfterRestore
        this.originalUrl = originalUrl
    }

    companion object {

        const val TABLE_NAME = "panels"
        /**
         * The hex literal is a Long because it exceeds Int range; toInt() keeps its low 32 bits,
         * giving a negative Int.
         */
        const val DEFAULT_COLOR = 0xFFAAAAAA.toInt()

        private const val SERIAL_VERSION_UID = 4029847098252420689L
    }
}
