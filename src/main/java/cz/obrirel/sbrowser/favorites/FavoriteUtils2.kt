package cz.obrirel.sbrowser.favorites

import cz.obrirel.sbrowser.model.Favorite

/**
 * Utils for favorite list handling.
 */
object FavoriteUtils2 {

    @JvmStatic
    fun list(favorites: ArrayList<Favorite>?, folder: Favorite?, sort: Boolean): List<Favorite> {
        return list(favorites, folder?.key, sort)
    }

    /**
     * Returns the favorites whose parent is [folderKey] and removes them from [favorites].
     */
    fun list(favorites: ArrayList<Favorite>?, folderKey: String?, sort: Boolean): List<Favorite> {
        // A null favorites list gives an empty result, and a null folderKey matches items whose
        // parentKey is null.
        val result = favorites
            ?.filter { it.parentKey == folderKey }
            ?: emptyList()

        if (sort) FavoritesUtils.sort(result, true)

        // removeAll compares with equals, so any item equal to a match is removed as well.
        favorites?.removeAll(result)

        return result
    }

}
