/*
 * Bookmark entry stored under a string key, either a link or a folder. Setting title or url also
 * recomputes the derived search fields (normalizedTitle, normalizedUrl, domain), so stored copies
 * of those must be assigned after their source field. Equality and hashing rely on key alone.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import java.io.Serializable

class Favorite : DataModel(), Serializable {

    override val tableName: String
        get() = TABLE_NAME

    var key: String = ""

    var rusId: Int? = null

    var depth: Int = 0

    var predKey: String? = null

    var normalizedUrl: String? = null

    var domain: String? = null

    var special: String? = null

    var parentKey: String? = null

    var clientTime = 1L

    var syncState: Int = 1

    var title = ""
        set(value) {
            field = value
            normalizedTitle = SuggestionsUtils.normalize(value)
        }

    var normalizedTitle: String? = null

    var url: String? = null
        set (value) {
            if (value != null) {
                field = value
                this.normalizedUrl = SuggestionsUtils.normalize(value)
                val normalizedUrl = if (value.startsWith("http")) value else "http://$value"
                domain = Utils.urlToDomain(normalizedUrl, false)
            } else {
                field = null
                this.normalizedUrl = null
                domain = null
            }
        }

    var color: Int = DEFAULT_COLOR

    var isSelected: Boolean = false

    /**
     * A null url is what marks an entry as a folder.
     */
    fun isFolder(): Boolean = url == null

    private fun isSpecialBar(): Boolean = "desktop-bar-folder" == special

    fun isSpecial(): Boolean = isSpecialBar() || !special.isNullOrEmpty()

    /**
     * Replaces the id-and-creationDate rule of DataModel, so two instances with the same key are
     * equal even with different ids; hashCode matches this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Favorite) return false
        return key == other.key
    }

    fun hasParent(): Boolean {
        return parentKey != null
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "Favorite(rusId=$rusId, title='$title', predKey='$predKey', parentKey='$parentKey')"
    }

    companion object {
        const val EMPTY_ID = 0L
        const val TABLE_NAME = "favorite"
        private const val serialVersionUID = 2760311483277722125L
        const val DEFAULT_COLOR = -0x1
    }
}
