package cz.obrirel.sbrowser.favorites

/**
 * Specification of view holder for Favorite RecyclerView.
 */
interface TouchHelperViewHolder {
    /**
     * FavoriteItemViewHolder sets its drag flag here and clears it in onItemClear.
     */
    fun onItemSelected()
    fun onItemClear()
}
