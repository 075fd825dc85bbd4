/*
 * PromoItem is a promo entry for the "promo_item" table holding an item id, a position and a
 * domain. Equality depends only on itemId, and sorting goes by position with null positions first.
 */
package cz.obrirel.sbrowser.model

class PromoItem : DataModel(), Comparable<PromoItem> {

    // item ID
    var itemId: Int? = -1

    var position: Int? = -1

    var domain: String? = null

    override val tableName: String
        get() = TABLE_NAME

    override fun equals(other: Any?): Boolean {
        // An itemId of -1 counts as unset and matches nothing.
        return other is PromoItem && this.itemId == other.itemId && itemId != -1
    }

    /**
     * Positions 1 and 3 give -1. Two null positions give 0, and a null position sorts before any
     * number.
     */
    override fun compareTo(other: PromoItem): Int {
        val position = this.position
        val otherPosition = other.position
        if (position != null && otherPosition != null) {
            if (position < otherPosition) {
                return -1
            } else if (position > otherPosition) {
                return 1
            }
            return 0
        }
        // If either position is null, the item with a null position sorts first.
        if (position == null && otherPosition == null) return 0
        return if (position == null) -1 else 1
    }

    companion object {

        const val TABLE_NAME = "promo_item"
    }
}
