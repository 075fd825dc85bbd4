package cz.obrirel.sbrowser.favorites

/**
 * Handle view adapter for Favorite item touch. See corresponding [TouchHelperViewHolder]
 * for further details.
 */
interface TouchHelperAdapter {
    fun onItemDismiss(position: Int)
    fun onItemMove(fromPosition: Int, toPosition: Int)
    /**
     * FavoritesAdapter only forwards this to its move listener and does not change the list.
     */
    fun onItemMoveEnd(fromPosition: Int, toPosition: Int)
}
