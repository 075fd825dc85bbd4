package cz.obrirel.sbrowser.favorites.readlater

import cz.obrirel.sbrowser.model.ReadLaterItem
import androidx.lifecycle.LiveData

/**
 * <p>Interface for read later interactions</p>
 *
 */
interface ReadLaterProvider {
    /**
     * Verifies that given [url] is read later bookmark
     *
     * @param url to verify
     * @return [Boolean] if [url] is read later bookmark
     */
    fun isReadLater(url: String?): Boolean
    
    /**
     * Inserts new read later item
     *
     * @param title item title
     * @param url item url
     */
    fun insert(title: String?, url: String)
    
    /**
     * Try to find read later item.
     * If not found, returns null.
     *
     * @param url of read later item
     * @return [ReadLaterItem] instance or null if not existing
     */
    fun find(url: String?): ReadLaterItem?
    
    /**
     * Delete read later item
     * @param item to be deleted
     * @param canBeUndone flag indicating if item deletion can be undone
     */
    fun delete(item: ReadLaterItem, canBeUndone: Boolean = true)
    
    /**
     * Overload keyed by the page url instead of a loaded item. It takes no canBeUndone flag and
     * returns a Boolean, so a caller holding only a url gets a result back, unlike the item
     * overload.
     */
    fun delete(url: String): Boolean
    
    /**
     * Deletes all read later items
     *
     */
    fun deleteAll()
    
    /**
     * Archives read later item
     *
     * @param readLaterItem to be archived
     * @param archive true to archive, otherwise false
     * @param query search query
     */
    fun archive(readLaterItem: ReadLaterItem, archive: Boolean, query: String? = null)
    
    /**
     * Read later live data flag
     *
     * @return ObservableFlag instance
     */
    fun getReadLaterLiveData(): LiveData<List<ReadLaterItem>>
}
