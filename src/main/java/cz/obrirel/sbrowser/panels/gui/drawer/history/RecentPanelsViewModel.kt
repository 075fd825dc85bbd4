/*
 * Keeps one combined list state of recently closed panels and browsing history, and publishes it
 * through LiveData together with one-shot events for deletes, batch opening and progress. Loads,
 * searches, deletes and undo run as Rx chains on the worker scheduler and deliver their results on
 * the observer scheduler, where onDataChanged rebuilds the state from the closed-panel repository
 * and the current query. Selection, batch edit mode and show-all toggles change the current state
 * object in place and re-post it. Notifier events refresh closed panels on deletions and reload
 * history on history updates, and onCleared detaches those observers and disposes every
 * subscription.
 */
package cz.obrirel.sbrowser.panels.gui.drawer.history

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cz.obrirel.sbrowser.MainActivity
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent
import cz.obrirel.sbrowser.favorites.SingleLiveEvent
import cz.obrirel.sbrowser.history.HistoryLoader
import cz.obrirel.sbrowser.history.HistoryLoaderConfig
import cz.obrirel.sbrowser.history.HistoryLoaderImpl
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.BaseDatabase
import cz.obrirel.sbrowser.model.BaseDatabase2
import cz.obrirel.sbrowser.model.ClosedPanel
import cz.obrirel.sbrowser.model.ClosedPanelState
import cz.obrirel.sbrowser.model.DataModel
import cz.obrirel.sbrowser.model.History
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager
import cz.obrirel.sbrowser.panels.core.ClosedPanelRepository
import cz.obrirel.sbrowser.panels.core.ClosedPanelRepositoryImpl
import cz.obrirel.sbrowser.panels.gui.drawer.history.model.DeleteEvent
import cz.obrirel.sbrowser.panels.gui.drawer.history.model.HistoryAndClosedPanelState
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateNotifier
import cz.obrirel.sbrowser.panels.refaktor.repository.PanelStateRepository
import cz.obrirel.sbrowser.panels.refaktor.utils.getActivity
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.SingleLiveData2
import cz.obrirel.sbrowser.panels.refaktor.viewmodel.PanelViewModel
import cz.obrirel.sbrowser.persistance.PersistentConfig
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.user.UserProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet

/**
 * When notifier is null, no outside events refresh the list, so data changes only through the
 * public methods below.
 */
class RecentPanelsViewModel(
    application: Application,
    private val notifier: PanelStateNotifier?,
    private val closedPanelRepository: ClosedPanelRepository,
    private val historyLoader: HistoryLoader,
    private val scheduler: Scheduler,
    private val observerScheduler: Scheduler
) : AndroidViewModel(application) {

    /**
     * Receives a DeleteEvent after each delete path that reaches onDataChanged with isDelete set;
     * onDeleteUndo resets it to null once the restore succeeds.
     */
    private val _deleteLiveData = SingleLiveData2<DeleteEvent>()
    fun getDelete(): LiveData<DeleteEvent> {
        return _deleteLiveData
    }

    /**
     * The triple holds the URLs to open, the anonymous flag and the background flag, as passed to
     * onSelectedOpen.
     */
    private val _batchOpen = SingleLiveEvent<Triple<List<String>, Boolean, Boolean>>()
    fun getBachOpen(): LiveData<Triple<List<String>, Boolean, Boolean>> {
        return _batchOpen
    }

    /**
     * Set only through showProgressDialog, so it is true only for operations touching more than 10
     * items; onDataChanged resets it to false.
     */
    private val _progressDialog = MutableLiveData<Boolean>()
    fun getProgressDialog(): LiveData<Boolean> {
        return _progressDialog
    }

    /**
     * Goes true when a reload or a query load starts and false in onDataChanged.
     */
    private val _progress = SingleLiveEvent<Boolean>()
    fun getProgress(): LiveData<Boolean> {
        return _progress
    }

    /**
     * Emits the batch edit flag only when onModeChanged actually flips it.
     */
    private val _mode = MutableLiveData<Boolean>()
    fun getModeChanged(): LiveData<Boolean> {
        return _mode
    }

    /**
     * Updated by onModeChanged even when no state has been loaded yet.
     */
    var mode = Mode.NORMAL
        private set

    private val _data = MutableLiveData<HistoryAndClosedPanelState>()
    fun getDataState(): LiveData<HistoryAndClosedPanelState> {
        return _data
    }

    /**
     * Returns the live object that the selection methods mutate, not a copy.
     */
    val state: HistoryAndClosedPanelState?
        get() {
            return _data.value
        }

    /**
     * Written with postValue from the worker thread in onQueryChanged, and read whenever closed
     * panels are rebuilt or searched.
     */
    private val _currentQuery = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()

    // reload all history
    private val reloadHistory: PublishSubject<Boolean> =
        PublishSubject.create()

    /**
     * Kept in fields so that onCleared can remove exactly these instances.
     */
    private val closeObserver: Observer<PanelStateRepository.Type>
    private val historyObserver: Observer<Long>
    /**
     * Stays null when the notifier or its stateSavedEvent is missing.
     */
    private var closeMediator: MediatorLiveData<PanelStateRepository.Type>? = null

    /**
     * Holds the item from the last single-item delete plus the ClosedPanelState of each deleted
     * panel; null or empty means undo is unavailable.
     */
    private var deletedItemsForUndo: MutableList<DataModel>? = null

    init {
        closeObserver = Observer { _: PanelStateRepository.Type ->
            refreshClosedPanels()
        }
        historyObserver = Observer { _: Long ->
            refreshHistory()
        }

        // handle closed panels
        notifier?.stateSavedEvent?.apply {
            // The mediator filters stateSavedEvent so that only DELETE saves reach closeObserver
            // and other save types are dropped.
            val v = MediatorLiveData<PanelStateRepository.Type>()
            v.addSource(this
            ) { type: PanelStateRepository.Type ->
                // only deletions refresh the closed panels
                if (type == PanelStateRepository.Type.DELETE) {
                    v.value = type
                }
            }
            // A view model has no lifecycle, so observeForever is used and the observer must be
            // removed in onCleared.
            v.observeForever(closeObserver)
            closeMediator = v
        }

        // handle history
        notifier?.historyUpdated?.apply { observeForever(historyObserver) }

        // subscribe to history reloads
        compositeDisposable.add(reloadHistory.doOnNext {
            // postValue is used because refreshHistory may be called from any thread.
            _progress.postValue(true)
        }.observeOn(
            scheduler
        ).switchMap {
            // switchMap drops a load still in flight when a newer reload arrives, so only the
            // latest result reaches onDataChanged. Errors are logged and turned into an empty
            // stream, which keeps the subject subscription alive for later reloads. Reloads pass a
            // null query.
            historyLoader.loadHistory(HistoryLoaderConfig(null, 0)).toObservable()
                .doOnError { t: Throwable -> Timber.e(t) }.onErrorResumeNext(Observable.empty())
        }.subscribeOn(
            scheduler
        ).observeOn(observerScheduler).subscribe({ history ->
            onDataChanged(
                history, false, false
            )
        },
            { t: Throwable ->
                Timber.e(
                    t
                )
            }))
    }

    /**
     * Uses the repository search when a query is set, otherwise all closed panels, then cuts the
     * list to five unless showAll is true.
     */
    private fun getClosedPanels(showAll: Boolean): List<ClosedPanel> {
        val query = _currentQuery.value
        val closedPanels =
            if (!TextUtils.isEmpty(query)) closedPanelRepository.search(query) else closedPanelRepository.closedPanels

        return getClosedPanels(closedPanels, showAll)
    }

    /**
     * Rebuilds only the closed-panel part of the existing state and keeps history and selection.
     * It needs a loaded state and logs a non-fatal exception when there is none.
     */
    private fun refreshClosedPanels() {
        val state = _data.value
        if (state == null) {
            Analytics.logNonFatalException(Exception("HistoryAndClosedPanelState is null. Nothing to refresh."))
            return
        }
        state.closedPanels = getClosedPanels(state.showAllClosed)
        state.query = _currentQuery.value
        // Assigning the same mutated object again is what notifies observers.
        _data.value = state
    }

    fun clearUndoList() {
        deletedItemsForUndo = null
    }

    fun refreshHistory() {
        reloadHistory.onNext(true)
    }

    /**
     * Must run on the main thread because it uses setValue. Selection and allSelected are carried
     * over from the previous state, so a reload keeps what the user had picked.
     */
    private fun onDataChanged(
        history: List<History>, isDelete: Boolean, isUndoAvailable: Boolean
    ) {
        _progressDialog.value = false
        _progress.value = false

        val closedPanels = closedPanelRepository.closedPanels

        // logic for show all button
        val shouldShowAll = shouldShowAll(closedPanels)
        // Example: on the first load with 8 closed panels, shouldShowAll is false, so only the
        // first 5 are kept.
        val closedPanels1 = getClosedPanels(closedPanels, shouldShowAll)

        // search query value from view
        val query = _currentQuery.value

        // with a search query, show the search results instead
        val displayed: List<ClosedPanel> =
            if (!TextUtils.isEmpty(query)) closedPanelRepository.search(query) else closedPanels1

        // set value to view
        val state = HistoryAndClosedPanelState(
            displayed, history
        )
        state.query = query
        // Any query forces showAllClosed, so search results are never cut to five.
        state.showAllClosed = !TextUtils.isEmpty(query) || shouldShowAll
        state.batchEdit = _mode.value ?: false

        state.selected = _data.value?.selected ?: HashSet()
        state.allSelected = if (_data.value != null) _data.value!!.allSelected else false
        state.isUndoAvailable = isUndoAvailable

        // The DeleteEvent is emitted before the new state is posted.
        if (isDelete) {
            _deleteLiveData.value = DeleteEvent(deletedItemsForUndo, isUndoAvailable)
        }

        _data.value = state
    }

    /**
     * Runs inside fromCallable on the worker scheduler. History items are re-added in one call
     * with the current user flag, then each closed panel is saved before its matching saved state.
     */
    private fun restoreItems() {
        val isUser = UserProvider.getUserProvider(getApplication<Application>()).isUser

        val histories = deletedItemsForUndo?.filterIsInstance<History>()
        if (!histories.isNullOrEmpty()) {
            HistorySyncDAO().addAllWithLastNotification(
                histories.toMutableList(), isUser
            )
        }

        val panels = deletedItemsForUndo?.filterIsInstance<ClosedPanel>()

        if (!panels.isNullOrEmpty()) {
            val closedPanelDAO = BaseDatabase.getInstance().closedPanelDAO()
            val closedPanelStateDAO = BaseDatabase.getInstance().closedPanelStateDAO()

            val pairs = ArrayList<Pair<ClosedPanel, ClosedPanelState?>>()

            for (item in panels) {
                val closedPanelStates = deletedItemsForUndo?.filterIsInstance<ClosedPanelState>()
                // States are matched by closedPanelId; a panel without a captured state pairs with
                // null and is saved alone.
                val st = closedPanelStates?.find { it.closedPanelId == item.id }
                pairs.add(Pair(item, st))
            }

            for (pair in pairs) {
                closedPanelDAO.save(pair.first, true)
                pair.second?.let { closedPanelStateDAO.save(it, true) }
            }
        }
    }

    /**
     * Keeps the user's current expand choice once a state exists. On the first build it shows all
     * only when there are five or fewer panels, for example 5 gives true and 6 gives false.
     */
    private fun shouldShowAll(closedPanels: List<ClosedPanel>): Boolean {
        return if (_data.value != null) _data.value!!.showAllClosed else closedPanels.size <= 5
    }

    /**
     * Posts the query and then loads the history that matches it. doOnSubscribe runs on the
     * calling thread and uses setValue, so call this from the main thread.
     */
    fun onQueryChanged(query: String) {
        compositeDisposable.add(
            Single.just(query).doOnSuccess { q: String ->
                _currentQuery.postValue(q)
            }.flatMap {
                historyLoader.loadHistory(
                    HistoryLoaderConfig(query, 0)
                )
            }.subscribeOn(scheduler).observeOn(observerScheduler).doOnSubscribe {
                _progress.value = true
            }.subscribe({ history ->
                onDataChanged(
                    history, false, false
                )
            }, { throwable -> Timber.e(throwable) })
        )
    }

    /**
     * Removes the selected closed panels from the repository first, then emits the URLs of every
     * selected item, both history and panels. It does nothing before a state exists.
     */
    fun onSelectedOpen(isAnonymous: Boolean, isBackground: Boolean) {
        if (_data.value == null) return

        val selectedAll = _data.value!!.getCurrentlySelected()
        val closedPanels = selectedAll.filterIsInstance<ClosedPanel>()

        closedPanelRepository.deleteClosedPanels(closedPanels).subscribeOn(scheduler)
            .observeOn(observerScheduler)
            .subscribe({ _ ->
                _batchOpen.setValue(Triple(findAllUrls(selectedAll), isAnonymous, isBackground))
            }, { throwable -> Timber.e(throwable) }).also { compositeDisposable.add(it) }
    }

    /**
     * Replaces the undo list with this single item. Closed panels are removed through the
     * repository and history through the loader, which reloads with the state's query. Both run
     * under zip, and the remaining history is posted with undo enabled.
     */
    fun <T : DataModel> onDelete(item: T) {
        val currentQuery = _data.value?.query
        val items = arrayListOf<DataModel>(item)

        deletedItemsForUndo = items

        // keep the states of deleted closed panels for undo
        val closedPanelsResult = Single.fromCallable {
            // filterIsInstance returns a new list, so appending each panel's captured state to
            // deletedItemsForUndo does not disturb the loop. The states are read before the
            // repository deletion that follows in flatMap.
            deletedItemsForUndo?.filterIsInstance<ClosedPanel>()?.forEach { panel ->
                deletedItemsForUndo?.add(ClosedPanelManager.getState(panel))
            }
        }.flatMap {
            closedPanelRepository.deleteClosedPanels(
                deletedItemsForUndo?.filterIsInstance<ClosedPanel>() ?: emptyList()
            )
        }

        // Only History entries are passed, so the captured panel states are never sent to
        // deleteHistory.
        val result = historyLoader.deleteHistory(
            items.filterIsInstance<History>(),
            HistoryLoaderConfig(currentQuery, 0)
        )

        // The closed-panel result is discarded, and only the remaining history goes on. With a
        // size of 1 the progress dialog stays hidden.
        Single.zip(
            closedPanelsResult, result
        ) { _, remainedHistoryItems -> remainedHistoryItems }.subscribeOn(scheduler).observeOn(observerScheduler)
            .doOnSubscribe { showProgressDialog(true, 1) }.subscribe(
                { remained -> onDataChanged(remained, true, true) },
                { throwable -> Timber.e(throwable) })
            .also { compositeDisposable.add(it) }
    }

    /**
     * Does nothing without undo items. It restores the items, reloads history for the state's
     * query, then clears the delete event and the undo list before posting the new state. The
     * dialog size counts the captured states too.
     */
    fun onDeleteUndo() {
        if (!isUndoAvailable()) return

        val query = _data.value?.query
        val result = Single.fromCallable {
            restoreItems()
            true
        }.flatMap { historyLoader.loadHistory(HistoryLoaderConfig(query, 0)) }
            .doOnSubscribe { showProgressDialog(true, deletedItemsForUndo?.size ?: 0) }

        result.subscribeOn(scheduler).observeOn(observerScheduler)
            .subscribe({ history ->
                _deleteLiveData.value = null
                deletedItemsForUndo = null
                onDataChanged(history, false, false)
            }, { throwable -> Timber.e(throwable) })
            .also { compositeDisposable.add(it) }
    }

    /**
     * True only between a single-item delete and the next undo, clearUndoList or onCleared.
     */
    fun isUndoAvailable(): Boolean {
        return deletedItemsForUndo?.isNotEmpty() ?: false
    }

    /**
     * Detaches both forever observers and disposes every pending Rx chain, so no callback touches
     * LiveData after clearing.
     */
    override fun onCleared() {
        super.onCleared()
        closeMediator?.removeObserver(closeObserver)
        notifier?.historyUpdated?.removeObserver(historyObserver)
        deletedItemsForUndo = null
        compositeDisposable.dispose()
    }

    /**
     * Bulk delete chosen by flag: it deletes closed panels for the flag, loads the history that
     * the flag and conf select, deletes it and receives the remaining items. The size 100 always
     * shows the progress dialog, and undo is never offered.
     */
    fun onDelete(flag: Int, conf: HistoryLoaderConfig?) {
        compositeDisposable.add(
            closedPanelRepository.deleteClosedPanels(flag)
                .flatMap { historyLoader.loadHistory(flag, conf) }
                .flatMap { history -> historyLoader.deleteHistory(history, conf) }
                .subscribeOn(scheduler).observeOn(
                    observerScheduler
                ).doOnSubscribe { showProgressDialog(true, 100) }
                .subscribe({ remained ->
                    if (flag == HistoryLoaderImpl.HISTORY_DELETE_ALL) {
                        // re-add the default recently visited items
                        val defaultRVItems =
                            PersistentConfig.getInstance(getApplication<Application>()).defaultRVItems
                        // Each default URL gets the current time minus its index in milliseconds,
                        // so list order becomes recency order. Example: three URLs at time T get
                        // T, T-1 and T-2.
                        val timeInMillis = Calendar.getInstance().timeInMillis
                        defaultRVItems!!.forEachIndexed { index, url ->
                            val history = History("https://$url", null, 1, -1, 1)
                            history.lastVisit = Date(timeInMillis - index)
                            // save receives true for every item except the final one.
                            val isLast = index == defaultRVItems.size - 1
                            BaseDatabase2.getInstance().historyDAO().save(history, !isLast)
                        }
                    }
                    onDataChanged(remained, true, false)
                },
                    { throwable -> Timber.e(throwable) })
        )
    }

    // deletes the currently selected closed panels and history items
    fun onSelectedDelete() {
        if (_data.value == null) return

        val state = _data.value!!
        val count = state.selected.size

        // The dialog size comes from the selected set, while the items deleted come from
        // getCurrentlySelected. Selection is cleared in doOnSuccess before onDataChanged copies
        // it, so the rebuilt state starts with nothing selected.
        compositeDisposable.add(Single.just(state.getCurrentlySelected()).flatMap { selected ->
            val closedPanelsResult =
                closedPanelRepository.deleteClosedPanels(selected.filterIsInstance<ClosedPanel>())
            val historyResult = historyLoader.deleteHistory(
                selected.filterIsInstance<History>(), HistoryLoaderConfig(null, 0)
            )
            Single.zip(closedPanelsResult, historyResult) { _, remainedHistoryItems -> remainedHistoryItems }
        }.doOnSubscribe { showProgressDialog(true, count) }
            .subscribeOn(scheduler)
            .observeOn(observerScheduler).doOnSuccess { state.selected.clear() }.subscribe(
                { onDataChanged(it, true, false) },
                { throwable -> Timber.e(throwable) },
            )
        )
    }

    /**
     * Toggles one item. Removing always clears allSelected; adding sets it when the selection size
     * equals the plain History count plus the shown closed panels. Example: 3 plain history items
     * and 2 panels, and adding the fifth gives true. The exact class check leaves History
     * subclasses out of the count.
     */
    fun onItemSelectionChanged(item: DataModel?) {
        if (_data.value == null) return

        val state = _data.value!!
        if (state.selected.contains(item)) {
            state.selected.remove(item)
            state.allSelected = false
        } else {
            state.selected.add(item)
            val count: Int =
                state.historyList.filter { it.javaClass == History::class.java }.size

            state.allSelected = count + state.closedPanels.size == state.selected.size
        }

        _data.value = state
    }

    /**
     * Any existing selection is cleared entirely; an empty selection selects every shown closed
     * panel and every plain History item.
     */
    fun onSelectOrDeselectAll() {
        if (_data.value == null) return

        val state = _data.value!!
        if (!state.selected.isEmpty()) {
            state.selected.clear()
            state.allSelected = false
        } else {
            state.selected.addAll(state.closedPanels)
            // only plain History items, not its subclasses
            state.selected.addAll(
                state.historyList.filter { it.javaClass == History::class.java }
            )
            state.allSelected = true

            Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHSELECTALL)
        }
        _data.value = state
    }

    /**
     * Entering edit with an item preselects it. Leaving edit adds the item and then clears the
     * whole selection, and nothing changes when the flag is already equal.
     */
    fun onModeChanged(mode: Mode, item: DataModel?) {
        val batchEdit = mode == Mode.EDIT
        this.mode = mode

        if (this.mode == Mode.EDIT) Analytics.logEvent(AnalyticsEvent.HISTORY_BATCHMENU_EDIT)

        if (_data.value == null) return
        val state = _data.value!!

        if (state.batchEdit != batchEdit) {
            state.batchEdit = batchEdit
            item?.let { state.selected.add(it) }
            if (!state.batchEdit) {
                state.selected.clear()
            }

            _mode.value = state.batchEdit
            _data.value = state
        }
    }

    fun toggleShowAll() {
        if (_data.value == null) return

        val state = _data.value!!
        // The latest query is copied so that a later refresh of this state keeps the search.
        state.query = _currentQuery.value

        state.showAllClosed = !state.showAllClosed
        // Collapsing keeps the first five shown panels. Expanding reloads the full list for the current query
        // and, if everything was selected, adds the newly shown panels to the selection.
        if (!state.showAllClosed && state.closedPanels.size > 5) state.closedPanels =
            state.closedPanels.subList(0,
                5)
        else {
            state.closedPanels = getClosedPanels(true)
            if (state.allSelected) state.selected.addAll(state.closedPanels)
        }

        _data.value = state
    }

    /**
     * EDIT is batch selection and NORMAL is plain browsing.
     */
    enum class Mode {
        EDIT,
        NORMAL
    }

    /**
     * postValue lets worker-thread callers use it. Example: 12 items shows the dialog, while 1 or
     * 10 do not.
     */
    private fun showProgressDialog(show: Boolean, size: Int) {
        _progressDialog.postValue(show && size > 10)
    }

    companion object {
        /**
         * The instance is scoped to the MainActivity's ViewModelStore, so all callers in that
         * activity share it. Any other host throws IllegalStateException.
         */
        @JvmStatic
        fun obtain(context: Context): RecentPanelsViewModel {
            val activity = context.getActivity()

            if (activity !is MainActivity) throw IllegalStateException()
            return ViewModelProvider(
                activity.viewModelStore,
                Factory(context),
                activity.defaultViewModelCreationExtras
            )[RecentPanelsViewModel::class.java]
        }

        /**
         * Takes the History URL, otherwise the ClosedPanel URL, and skips other types and empty
         * URLs while keeping selection order.
         */
        private fun findAllUrls(list: List<DataModel>): List<String> {
            val urls = ArrayList<String>()
            for (model in list) {
                val url = (model as? History)?.url ?: (model as? ClosedPanel)?.url ?: continue
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url)
                }
            }
            return urls
        }

        /**
         * Example: 7 panels with showAll false give a subList view of the first 5, and 5 panels
         * come back unchanged.
         */
        private fun getClosedPanels(
            closedPanels: List<ClosedPanel>, showAll: Boolean
        ): List<ClosedPanel> {
            return if (!showAll && closedPanels.size > 5) closedPanels.subList(0,
                5) else closedPanels
        }

        /**
         * Builds the repository, loader and schedulers when it is constructed: IO for work and the
         * main thread for delivery. The store calls create only when no instance exists yet.
         */
        class Factory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {
            private val closedPanelRepository: ClosedPanelRepository = ClosedPanelRepositoryImpl()

            private val historyLoader =
                HistoryLoaderImpl(
                    UserProvider.getUserProvider(context),
                    PersistentConfig.getInstance(context.applicationContext)
                )
            private val scheduler = Schedulers.io()
            private val observerScheduler = AndroidSchedulers.mainThread()

            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Always builds a RecentPanelsViewModel whatever modelClass is requested, and the
                // unchecked cast relies on obtain asking for that class.
                return RecentPanelsViewModel(
                    context.applicationContext as Application,
                    PanelViewModel.obtain(context).panelStateNotifier,
                    closedPanelRepository,
                    historyLoader,
                    scheduler,
                    observerScheduler
                ) as T
            }
        }
    }
}
