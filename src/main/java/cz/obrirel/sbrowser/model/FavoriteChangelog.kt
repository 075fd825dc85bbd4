/*
 * Log row holding a favorite's key and rusId together with an order number supplied by the caller;
 * nothing else is copied from the Favorite.
 */
package cz.obrirel.sbrowser.model

class FavoriteChangelog: DataModel {

    override val tableName: String
        get() = TABLE_NAME

    var key = ""

    var rusId: Int? = null

    var orderNum: Int? = null


    constructor(): super()

    constructor(favorite: Favorite, orderNum: Int): this() {
        key = favorite.key
        rusId = favorite.rusId
        this.orderNum = orderNum
    }

    companion object {

        const val TABLE_NAME = "favorite_changelog"
        const val EMPTY_ID = 0L
        private const val serialVersionUID = 8110311481257422144L
    }
}
