/*
 * Backs a read-later list screen by merging the selection state, the repository's item stream and
 * a debounced search query into ReadLaterState values published through LiveData, and by passing
 * insert, archive, delete, load and undo requests to the repository on the IO dispatcher. The
 * selection lives in a BehaviorSubject, and each change emits a new SelectedStateReadLater, which
 * makes combineLatest re-read the items from the DAO and wrap them with their isSelected flags. A
 * second subscription copies the repository's raw list into _readLaterLiveData, which find and
 * isReadLater search. Both subscriptions share one CompositeDisposable that onCleared disposes
 * before destroying the repository. Instances come from obtain, which goes through the activity's
 * ViewModelStore and the nested Factory.
 */
package cz.obrirel.sbrowser.favorites.readlater

import android.content.Context
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.favorites.model.SelectedStateReadLater
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterItemWrapper
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterState
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.ReadLaterItem
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO
import cz.obrirel.sbrowser.onesignal.OneSignalManager
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.persistance.PersistentConfig
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * scheduler runs the database work, observerSchedule delivers results that set LiveData values,
 * delayScheduler runs the debounce timer, and debounceTime is in milliseconds.
 */
class ReadLaterViewModel(
    private val readLaterRepository: ReadLaterRepository,
    scheduler: Scheduler,
    observerSchedule: Scheduler,
    delayScheduler: Scheduler,
    debounceTime: Int
) : ViewModel(), ReadLaterProvider {

    /**
     * Written only by the mirroring subscription in init; find reads its current value.
     */
    private val _readLaterLiveData: MutableLiveData<List<ReadLaterItem>> = MutableLiveData()
    /**
     * Holds the last state published, so updateDataState can compare each new emission with it.
     */
    private var currentReadLaterState: ReadLaterState? = null
    private val _readLaterStateMutableLiveData: MutableLiveData<ReadLaterState> = MutableLiveData()
    /**
     * The default value lets combineLatest emit before the user selects anything; without it the
     * list state would stay empty until the first selection change.
     */
    private val selectedSubject: BehaviorSubject<SelectedStateReadLater> =
        BehaviorSubject.createDefault(SelectedStateReadLater.createDefault())
    private val compositeDisposable = CompositeDisposable()
    /**
     * Starts with an empty query so the search stream emits once the debounce time has passed,
     * even if search is never called.
     */
    private val searchReadLaterSubject = BehaviorSubject.createDefault("")
    private var canLoadMoreReadLater = true
    private var lastSelectedCount = 0

    private val readLaterItemDAO: ReadLaterItemDAO

    init {
        // Used both for the sorted, query-filtered reads in the combined stream and for getByQuery
        // in delete(onlyraded).
        readLaterItemDAO = BaseDatabase.getInstance().readLaterItemDAO()
        val readLaterItems: Observable<List<ReadLaterItem>> = readLaterRepository.observeReadLater()
        // Repeated identical queries are dropped, and only a query followed by debounceTime ms of
        // silence passes; typing "ab" then "abc" within 300 ms yields just "abc", and "  News "
        // then becomes "news".
        val search = searchReadLaterSubject.distinctUntilChanged().debounce(
            debounceTime.toLong(),
            TimeUnit.MILLISECONDS,
            delayScheduler
        )
            .map { query: String -> query.lowercase(Locale.getDefault()) }
            .map { query: String -> query.trim { it <= ' ' } }

        // Rebuild the wrapped list whenever the selection, the stored items or the search query change
        val combined = Observable.combineLatest(
            selectedSubject,
            readLaterItems,
            search,
            { t1: SelectedStateReadLater, t2: List<ReadLaterItem>, t3: String -> Triple(t1, t2, t3) }
        ).observeOn(scheduler).flatMap(
            { data: Triple<SelectedStateReadLater, List<ReadLaterItem>, String> ->
                val sortedItems: List<ReadLaterItem> = readLaterItemDAO.getAllSorted(data.third)
                // The repository's list only triggers this step; the items are re-read from the
                // DAO with the query and wrapped using the selection in data.first, and the result
                // selector pairs the query with the wrapped list.
                Observable.fromIterable(sortedItems)
                    .map { readLaterItem -> createReadLaterItemWrapper(readLaterItem, data.first) }
                    .toList()
                    .toObservable()
            },
            { a: Triple<SelectedStateReadLater, List<ReadLaterItem>, String>, b: List<ReadLaterItemWrapper> ->
                Pair(a.third, b)
            }
        ).subscribeOn(scheduler).observeOn(observerSchedule)

        // Each (query, wrapped list) pair is turned into a new ReadLaterState on observerSchedule.
        compositeDisposable.add(
            combined.subscribe { value ->
                updateDataState(value.second, value.first)
            }
        )

        // Separate from the combined stream, so find sees the repository's items regardless of
        // search or selection.
        compositeDisposable.add(
            readLaterRepository.observeReadLater().subscribeOn(scheduler).observeOn(observerSchedule)
                .subscribe { list -> _readLaterLiveData.value = list }
        )

        // Requests the first batch of items once the view model is created.
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.loadItems()
        }
    }

    private fun createReadLaterItemWrapper(
        readLaterItem: ReadLaterItem,
        selectedItem: SelectedStateReadLater
    ): ReadLaterItemWrapper {
        // A fresh wrapper is built for the lookup, so the match depends on ReadLaterItemWrapper's
        // equals rather than on identity with the stored wrappers.
        val isSelected = selectedItem.selectedItems.indexOf(ReadLaterItemWrapper(readLaterItem)) != -1
        return ReadLaterItemWrapper(readLaterItem).also { it.isSelected = isSelected }
    }

    private fun updateDataState(readLaterItems: List<ReadLaterItemWrapper>, searchedText: String) {
        // Counts the wrappers marked selected in this emission, for example 2 of 20.
        var selectedCount = 0
        for (item in readLaterItems) {
            if (item.isSelected) selectedCount++
        }
        // When two emissions in a row have the same size and the same selected count, paging
        // stops. Only onCleared sets the flag back to true.
        currentReadLaterState?.let { state ->
            if (state.readLaterItems.size == readLaterItems.size && selectedCount == lastSelectedCount) {
                // For example, if the previous state had 20 items and 2 selected, and this one
                // also has 20 with 2 selected, later onLoadMore calls without search text do
                // nothing.
                canLoadMoreReadLater = false
            }
        }
        // Updated after the comparison, so the next emission is compared with this one.
        lastSelectedCount = selectedCount
        // Every state produced here carries FINISH, and the same object is both published and kept
        // for the next comparison.
        ReadLaterState(readLaterItems, ReadLaterState.State.FINISH, searchedText, selectedCount).also {
            _readLaterStateMutableLiveData.value = it
            currentReadLaterState = it
        }
    }

    override fun archive(readLaterItem: ReadLaterItem, isRead: Boolean, searchQuery: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.archive(readLaterItem, isRead)
        }
    }

    fun archived(readLater: ReadLaterItem?, isRead: Boolean) {
        // A null item returns before any tag is set or archive is requested.
        readLater ?: return

        viewModelScope.launch(Dispatchers.IO) {
            // The tag holds the current time in milliseconds and is set before the archive request
            // in the same coroutine.
            OneSignalManager.setTag(OneSignalManager.EventTag.READ_LATER_OPENED, System.currentTimeMillis())
            readLaterRepository.archive(readLater, isRead)
        }
    }

    fun batchArchived(isRead: Boolean) {
        // Each selected item is archived in its own coroutine through archived, and map gathers
        // the same wrappers so they can be removed from the selection afterwards.
        val keysToRemove = selectedSubject.value?.let { select ->
            select.selectedItems.map { item ->
                archived(item.readLaterItem, isRead)
                item
            }
        } ?: return

        // Mutates the current selection's list in place; no new selection value is emitted by this
        // step.
        selectedSubject.value!!.selectedItems.removeAll(keysToRemove)

        // The count is the number selected at call time; with 3 selected the event carries count
        // 3.
        if (isRead) {
            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHMARK_READ.addParam(
                "count", keysToRemove.size
            ))
        } else {
            Analytics.logEvent(AnalyticsEvent.READLATER_BATCHMARK_UNREAD.addParam(
                "count", keysToRemove.size
            ))
        }
    }

    fun batchDelete() {
        val keysToRemove = selectedSubject.value?.let { select ->
            select.selectedItems.map { item ->
                val readLaterItem = item.readLaterItem
                // Batch deletes pass false for canBeUndone.
                delete(readLaterItem, false)
                item
            }
        } ?: return

        selectedSubject.value!!.selectedItems.removeAll(keysToRemove)
    }

    override fun delete(url: String): Boolean {
        // Returns true once a deletion is requested, not when it finishes; false when the url
        // matches no item in the mirrored list.
        find(url)?.let { rlItem ->
            delete(rlItem, false)
            return true
        }
        return false
    }

    override fun deleteAll() {
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.deleteAll()
        }
    }

    override fun find(url: String?): ReadLaterItem? {
        return ReadLaterUtils.find(url, _readLaterLiveData.value)
    }

    fun getAllSelected(): MutableList<ReadLaterItemWrapper> {
        // Built from the last published state, so it reflects isSelected flags as of that
        // emission; with no state yet it returns an empty list.
        _readLaterStateMutableLiveData.value?.let { state ->
            val itemList = ArrayList<ReadLaterItemWrapper>()
            state.readLaterItems.forEach {
                if (it.isSelected) {
                    itemList.add(it)
                }
            }
            return itemList
        }
        return ArrayList()
    }

    override fun getReadLaterLiveData(): LiveData<List<ReadLaterItem>> {
        return _readLaterLiveData
    }

    fun getReadLaterState(): LiveData<ReadLaterState> {
        return _readLaterStateMutableLiveData
    }

    override fun insert(title: String?, url: String) {
        viewModelScope.launch(Dispatchers.IO) {
            OneSignalManager.setTag(OneSignalManager.EventTag.READ_LATER_ADDED, System.currentTimeMillis())
            readLaterRepository.insert(title, url)
        }
    }

    override fun isReadLater(url: String?): Boolean {
        return find(url) != null
    }

    override fun onCleared() {
        super.onCleared()
        // Subscriptions are disposed first and then the repository is destroyed.
        canLoadMoreReadLater = true
        compositeDisposable.dispose()
        readLaterRepository.destroy()
    }

    fun onLoadMore(searchedText: String?) {
        // Stops only when paging has been halted and no search text is given; any non-null
        // searchedText, even an empty one, still loads.
        if (!canLoadMoreReadLater && searchedText == null) return
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.loadItems()
        }
    }

    fun onSelectedChanged(item: ReadLaterItemWrapper, position: Int) {
        // Works on a copy so that a new value is emitted, while the isSelected flag is toggled
        // directly on the wrapper passed in.
        val selected = SelectedStateReadLater.copy(selectedSubject.value)
        item.isSelected = !item.isSelected
        selected.lastChanged = item
        selected.lastChangePosition = position
        if (item.isSelected) {
            selected.selectedItems.add(item)
        } else {
            selected.selectedItems.remove(item)
        }
        // Keeps count equal to the list size after the add or remove.
        selected.count = selected.selectedItems.size
        selectedSubject.onNext(selected)
    }

    fun search(query: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The query goes through distinctUntilChanged and the debounce in init before any list
            // is rebuilt.
            searchReadLaterSubject.onNext(query)
        }
    }

    fun selectOrDeselectAll(selected: Boolean) {
        // Without a published state there is no list to select from, so nothing is emitted.
        _readLaterStateMutableLiveData.value ?: return
        val selectedRL = SelectedStateReadLater.copy(selectedSubject.value)
        _readLaterStateMutableLiveData.value!!.readLaterItems.let { list ->
            if (selected) {
                // Selecting assigns the current state's wrapper list as the selection, and
                // deselecting empties the copied list.
                selectedRL.selectedItems = list
            } else {
                selectedRL.selectedItems.clear()
            }
            selectedRL.count = selectedRL.selectedItems.size
            selectedSubject.onNext(selectedRL)
        }
    }

    fun undo() {
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.undo()
        }
    }

    override fun delete(item: ReadLaterItem, canBeUndone: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            readLaterRepository.delete(item, canBeUndone)
        }
    }

    fun delete(onlyraded: Boolean) {
        // "archived=1" limits the rows to archived items, while "1=1" matches every row; a null
        // result deletes nothing.
        readLaterItemDAO.getByQuery(if (onlyraded) "archived=1" else "1=1")?.forEach {
            delete(it)
        }
    }

    companion object {
        @JvmStatic
        fun obtain(context: Context): ReadLaterViewModel {
            val activity = context.getActivity()

            // The resolved activity serves as the ViewModelStoreOwner, so the view model is shared
            // by everything obtained from that activity.
            activity?.let { viewModelStoreOwner ->
                val factory = Factory()
                val viewModelProvider =
                    ViewModelProvider(
                        viewModelStoreOwner.viewModelStore,
                        factory,
                        viewModelStoreOwner.defaultViewModelCreationExtras
                    )
                viewModelProvider.get(ReadLaterViewModel::class.java)?.let {
                    return it
                }
            }
            // Reached when the context resolves to no activity.
            throw IllegalStateException()
        }

        /**
         *  Factory for obtaining/injecting [ReadLaterViewModel]'s dependencies.
         */
        internal class Factory : ViewModelProvider.Factory {
            /**
             * A new Factory, and with it a new repository, is built on every obtain call, but the
             * provider hands back the stored view model when one already exists for the activity.
             */
            private val scheduler: Scheduler = Schedulers.io()
            private val observerScheduler = AndroidSchedulers.mainThread()
            private val delayScheduler: Scheduler = Schedulers.computation()
            /**
             * Debounce window for search, in milliseconds.
             */
            private val debounceTime = 300
            private val readLaterRepository: ReadLaterRepositoryImpl =
                ReadLaterRepositoryImpl(
                    ReadLaterInteractorImpl(Application.getGson()),
                    PersistentConfig.getInstance(Application.getAppContext()),
                    scheduler,
                    observerScheduler
                )

            /**
             * modelClass is not checked; a ReadLaterViewModel is always built and cast to T.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReadLaterViewModel(
                    readLaterRepository,
                    scheduler,
                    observerScheduler,
                    delayScheduler,
                    debounceTime
                ) as T
            }
        }
    }
}
