package cz.obrirel.sbrowser.favorites.readlater

import cz.obrirel.sbrowser.model.ReadLaterItem
import io.reactivex.rxjava3.core.Observable

/**
 * <p>Interface for read later interactions</p>
 *
 */
interface ReadLaterRepository {
    
    /**
     * Inserts new read later item
     *
     * @param title item title
     * @param url item url
     */
    fun insert(title: String?, url: String?)
    
    /**
     * Delete read later item
     *
     * @param readLaterItem to be deleted
     * @param canBeUndone - bool indicating if delete action can be undone
     */
    fun delete(readLaterItem: ReadLaterItem, canBeUndone: Boolean = true)
    
    /**
     * Undo item deletion
     *
     */
    fun undo(): Boolean
    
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
     */
    fun archive(readLaterItem: ReadLaterItem, archive: Boolean)
    
    /**
     * Destroys repository
     * - disposes rx tasks
     *
     */
    fun destroy()
    
    /**
     * Observes read later updates
     *
     * @return Observable of read later item lists
     */
    fun observeReadLater(): Observable<List<ReadLaterItem>>
    
    /**
     * Loads read later items
     *
     */
    fun loadItems()
}
