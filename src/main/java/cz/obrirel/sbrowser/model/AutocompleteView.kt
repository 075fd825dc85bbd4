package cz.obrirel.sbrowser.model

/**
 * A row of the autocomplete views (HistoryLocalView, HistorySyncView, FavouriteView): title, url,
 * the time it was last used and the user it belongs to.
 */
sealed class AutocompleteView(
        val title: String?,
        val url: String?,
        val timestamp: Long?,
        val rusId: Long?) {

    class HistoryLocal(title: String?, url: String?, timestamp: Long?, rusId: Long?) : AutocompleteView(title, url, timestamp, rusId)

    class HistorySync(title: String?, url: String?, timestamp: Long?, rusId: Long?) : AutocompleteView(title, url, timestamp, rusId)

    class Favourite(title: String?, url: String?, timestamp: Long?, rusId: Long?) : AutocompleteView(title, url, timestamp, rusId)
}
