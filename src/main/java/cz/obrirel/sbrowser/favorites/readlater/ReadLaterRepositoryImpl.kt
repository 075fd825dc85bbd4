/*
 * Keeps read-later items in a local database through the DAO, syncs each change with the server
 * through the interactor, and pushes the current sorted local list to observers via a
 * PublishSubject. Each write is saved locally first; processReadLaterItem then publishes, waits
 * (three seconds for an undoable delete), sends the item, and reloads a fresh first page from the
 * server. Server-known items are not removed on delete but marked with a "DELETE" request, so undo
 * can clear that request before it is sent. loadItems pages forward from lastReadLaterResponse,
 * which every save replaces, and destroy disposes the load and all pending request chains.
 */
package cz.obrirel.sbrowser.favorites.readlater

import android.text.TextUtils
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO
import cz.obrirel.sbrowser.persistance.IPersistentConfig
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max

open class ReadLaterRepositoryImpl(
    private val interactor: ReadLaterInteractor,
    private val persistentConfig: IPersistentConfig,
    private val scheduler: Scheduler,
    private val observerScheduler: Scheduler
) : ReadLaterRepository {
    
    private val compositeDisposable = CompositeDisposable()
    private var disposable: Disposable? = null
    /**
     * A PublishSubject has no replay, so a subscriber sees nothing until the next publish() after
     * it subscribes.
     */
    private val publish: PublishSubject<List<ReadLaterItem>> = PublishSubject.create()
    /**
     * Null means the last delete cannot be undone; both timeSpanInSecondsToCancelDeleteRequest and
     * cancelDeleteRequest read this.
     */
    private var itemForUndo: ReadLaterItem? = null
    
    /**
     * Paging cursor overwritten by every save(), including the archived follow-up, so the next
     * loadItems uses that response's nextPageId and archived flag.
     */
    private var lastReadLaterResponse = ReadLaterResponse()
    
    private val readLaterItemDAO: ReadLaterItemDAO =
        BaseDatabase.getInstance().readLaterItemDAO()
    
    companion object {
        // Page size; a response that is not valid, meaning there is no earlier page, requests 25 *
        // 2 = 50 items.
        const val NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH = 25
        // Floor for the archived follow-up: with 20 non-archived items loaded, max(16, 25 - 20) =
        // 16 are requested.
        const val SERVER_DEFAULT_MIN_BATCH = 16
    }
    
    override fun insert(title: String?, url: String?) {
        // Nothing is inserted when cleanUrl gives null, and no server request starts when the DAO
        // insert returns null.
        cleanUrl(url)?.let { cleanUrl ->
            readLaterItemDAO.insert(cleanUrl, title)?.let { processReadLaterItem(it) }
        }
    }
    
    override fun delete(readLaterItem: ReadLaterItem, canBeUndone: Boolean) {
        // An item without readLaterId exists only locally, so it is removed at once with no server
        // request; undo re-inserts it by title and URL.
        if (TextUtils.isEmpty(readLaterItem.readLaterId)) {
            itemForUndo = if (canBeUndone) ReadLaterItem.copy(readLaterItem) else null
            readLaterItemDAO.delete(readLaterItem, true)
            publish()
        } else {
            readLaterItem.request = "DELETE"
            // The row stays in the database marked DELETE and is removed only when the server
            // confirms, in processReadLaterItem.
            var item = try {
                // always delete local item
                readLaterItemDAO.save(readLaterItem, true)
            } catch (e: Exception) {
                
                // If saving fails, the row is looked up again by URL and marked instead; when none
                // is found, item is null and neither a request nor an undo is recorded.
                var item = ReadLaterUtils.find(readLaterItem.url)
                Timber.w("ReadLaterRepositoryImpl, item with id ${readLaterItem.id} was already replace by ${item?.id} probably in ReadLaterPostWorker and no longer exist in db.")
                
                item?.also {
                    it.request = "DELETE"
                    readLaterItemDAO.save(it, true)
                }
            }
            itemForUndo = if (canBeUndone) item else null
            // A copy goes into the pending chain so undo's changes to the stored row and
            // itemForUndo do not alter the request it carries.
            item?.also {
                // always save remote request
                processReadLaterItem(ReadLaterItem.copy(it))
            }
        }
    }
    
    override fun undo(): Boolean {
        // Returns false when nothing can be undone. For a server item the stored row's request is
        // cleared and itemForUndo replaced with it, which makes cancelDeleteRequest drop the
        // delayed DELETE; itemForUndo is never cleared here, so undo can run again.
        itemForUndo?.apply {
            if (TextUtils.isEmpty(readLaterId)) {
                insert(itemForUndo!!.title, itemForUndo!!.url)
            } else {
                // clear request
                val readLaterItem: ReadLaterItem? =
                    readLaterItemDAO.findObjectById(itemForUndo!!.id)
                readLaterItem?.also {
                    it.request = ""
                    itemForUndo = readLaterItemDAO.save(it, true)
                }
                // If the row is gone, itemForUndo keeps its DELETE request and the pending request
                // still goes out.
                publish()
            }
            return true
        }
        return false
    }
    
    override fun deleteAll() {
        // Clears only the local database; no server request is made.
        readLaterItemDAO.deleteAll()
        publish()
    }
    
    override fun destroy() {
        disposable?.dispose()
        // A disposed CompositeDisposable disposes anything added later, so request chains started
        // after destroy never run.
        compositeDisposable.dispose()
    }
    
    override fun archive(readLaterItem: ReadLaterItem, archive: Boolean) {
        readLaterItem.apply {
            // Archiving and unarchiving both set readed too, and reset created to the current time
            // in seconds.
            request = "PATCH"
            readed = archive
            archived = archive
            created = Calendar.getInstance().timeInMillis / 1000
            
            // save locally
            val saved = readLaterItemDAO.save(readLaterItem, true)
            processReadLaterItem(saved)
        }
    }
    
    override fun observeReadLater(): Observable<List<ReadLaterItem>> {
        return publish
    }
    
    final override fun loadItems() {
        // do nothing if already running
        if (!(disposable?.isDisposed != false)) return
        
        // Errors are turned back into the previous response inside createReadLaterSingle, so no
        // error handler is needed here.
        @Suppress("CheckResult")
        disposable = Single.just(lastReadLaterResponse)
            .flatMap { createReadLaterSingle(it) }
            .subscribeOn(scheduler)
            .observeOn(observerScheduler)
            .subscribe { publish() }
    }
    
    /**
     * Process read later item
     *
     * @param readLaterItem to process
     */
    private fun processReadLaterItem(readLaterItem: ReadLaterItem) {
        // Publishes first on the observer scheduler so the change shows at once; a DELETE filtered
        // out after undo completes empty, so neither callback publishes again.
        val source = Maybe.just(readLaterItem).observeOn(observerScheduler)
            // notify possible DELETE action with undo
            .doOnSuccess { publish() }
            .observeOn(scheduler)
            // leave time to undo a DELETE request
            .delay(
                timeSpanInSecondsToCancelDeleteRequest(readLaterItem).toLong(),
                TimeUnit.SECONDS,
                Schedulers.computation()
            )
            // skip DELETE request cancelled by undo
            .filter { item ->
                !cancelDeleteRequest(item)
            }
            // call a request, remove the local item when server confirmed DELETE
            .map { item ->
                val response = interactor.sendReadLaterItem(item)
                // Only a valid response to a DELETE removes the row; a null or invalid response
                // leaves the DELETE-marked row in place.
                if (response != null && response.valid && item.request == "DELETE") {
                    readLaterItemDAO.delete(item, true)
                }
                response
            }
            .delay(1, TimeUnit.SECONDS, Schedulers.computation())
            // reload list of items from server
            .flatMap {
                // Starts from a fresh ReadLaterResponse, so the list reloads from the first page
                // instead of continuing the cursor.
                createReadLaterSingle(ReadLaterResponse()).toMaybe()
            }
            .subscribeOn(scheduler)
        
        compositeDisposable.add(source
            .subscribe({ publish() }, {
                // Failures are logged and the local list is republished so observers still get the
                // current state.
                Timber.w("ReadLaterRepositoryImpl, request for item ${readLaterItem.id} failed: ${it.message}")
                publish()
            }))
    }
    
    private fun timeSpanInSecondsToCancelDeleteRequest(item: ReadLaterItem): Int {
        val timeSpan = when {
            "DELETE" != item.request -> 0
            // Only an undoable DELETE is delayed, giving undo three seconds.
            itemForUndo == null -> 0 // deletion cannot be undone, request delete ASAP
            else -> 3 // time for possible undo
        }
        return timeSpan
    }
    
    private fun cancelDeleteRequest(item: ReadLaterItem): Boolean {
        return if ("DELETE" != item.request) {
            // Example: delete then undo within three seconds sets itemForUndo.request to "", so
            // the delayed DELETE with the same readLaterId is dropped.
            false
        } else itemForUndo != null && item.readLaterId == itemForUndo?.readLaterId && "DELETE" != itemForUndo?.request
    }
    
    /**
     * Creates Single loading read later items from server and saving them locally
     * It uses Rx library to do it asynchronously
     * Note, when [response] is invalid we do not have any previous reference
     * and request server for twice [NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH] items
     *
     * @param response reference to last loaded response from server
     * @return Single<[ReadLaterResponse]>
     */
    private fun createReadLaterSingle(response: ReadLaterResponse): Single<ReadLaterResponse> {
        // Saving twice leaves lastReadLaterResponse at the archived or placeholder response; any
        // error returns the input response unchanged without saving.
        return response.getReadLaterResponse()
            .map { save(it) } // save locally
            .flatMap { combineWithArchivedIfNecessary(it) }
            .map { save(it) } // always save into db
            .onErrorReturnItem(response) // ignore server error -> return local values
    }
    
    /**
     * Created request for read_later endpoint
     *
     * @return Single<[ReadLaterResponse]> instance
     */
    private fun ReadLaterResponse.getReadLaterResponse(): Single<ReadLaterResponse> {
        val numOfItems =
            if (valid) NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH else NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH * 2
        return interactor.getReadLater(nextPageId, numOfItems, archived)
    }
    
    private fun save(response: ReadLaterResponse): ReadLaterResponse {
        lastReadLaterResponse = response
        readLaterItemDAO.saveTx(response)
        return response
    }
    
    /**
     * When fewer than [NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH] not archived items were loaded,
     * requests archived items from server
     *
     * @return Single<ReadLaterResponse> with updated items to show
     */
    private fun combineWithArchivedIfNecessary(response: ReadLaterResponse): Single<ReadLaterResponse> {
        val offset = response.readLaterResponseItems.size
        // Example: 10 non-archived items give max(16, 15) = 16 archived items from an empty page
        // id; otherwise an empty placeholder keeps nextPageId and the archived flag for save().
        return if (offset < NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH && !response.archived) {
            // server has a minimum of 16 items to return
            val minimumItemsToLoad =
                max(SERVER_DEFAULT_MIN_BATCH, NUMBER_OF_LOADED_ITEMS_IN_ONE_BATCH - offset)
            interactor.getReadLater("", minimumItemsToLoad, true)
        } else {
            Single.just(ReadLaterResponse(response.nextPageId, ArrayList(), response.archived))
        }
    }
    
    private fun publish() {
        // Reads the database on whichever thread calls publish().
        publish.onNext(getReadLaterItems())
    }
    
    /**
     * Open so subclasses can change the list source; the query is passed straight to the DAO.
     */
    open fun getReadLaterItems(query: String? = null): List<ReadLaterItem> {
        return readLaterItemDAO.getAllSorted(query)
    }
}
