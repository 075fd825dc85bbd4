/*
 * Backs the favorites screen: it tracks the open folder, the search query, a selection that spans
 * folders, and one pending undo for a sort or a single delete, and publishes each resulting list
 * as an OpenFolderState through observable events. Search text goes through a debounced subject
 * into the repository search, while folder opens, deletes, sorts and undos each build an Rx chain
 * that works on `scheduler` and delivers on `observerScheduler`. Most chains read `currentFolder`
 * when they run, so `onFolderOpen` has to set it before searches, deletes or undos target a
 * folder. All subscriptions are collected and disposed in `onCleared`.
 */
package cz.obrirel.sbrowser.favorites;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.favorites.core.FavoritesRepositorImpl;
import cz.obrirel.sbrowser.favorites.core.FavoritesRepository;
import cz.obrirel.sbrowser.favorites.model.OpenFolderState;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;
import unnamed.BaseViewModel;

public class FavoritesViewModel extends BaseViewModel {

    private final FavoritesRepository favoritesRepository;

    /**
     * Holds the latest raw query; its current value also decides elsewhere whether a folder is
     * listed plainly or searched, and it is null until the first onSearch.
     */
    private final BehaviorSubject<String> querySubject;

    //backing live data for results of batch move and delete
    private final SingleLiveEvent<Favorite> batchEvent;

    //backing live data for save dialog
    private final SingleLiveEvent<Favorite> saveEvent = new SingleLiveEvent<>();

    //backing live data for the folder of the last saved item
    private final SingleLiveEvent<Favorite> lastSaveFolderChangedEvent = new SingleLiveEvent<>();

    //backing live data for opening folder
    private final SingleLiveEvent<OpenFolderState> openFolderEvent;

    /**
     * Thread for database and repository work in the injected chains; results are delivered on
     * observerScheduler.
     */
    private final Scheduler scheduler;
    private final Scheduler observerScheduler;
    /**
     * Snapshot of every favorite taken just before a sort; non-null means a sort can still be
     * undone, which isSorted reports into each new state.
     */
    private List<Favorite> originalTreeForUndo = null;

    /**
     * Taken from the database singleton rather than injected, so constructing this model needs
     * BaseDatabase to be ready.
     */
    private final FavoriteDAO favoriteDAO;

    //selected items even between folders
    private final Set<Favorite> selectedItems = Collections.synchronizedSet(new HashSet<>());

    /**
     * The position of a single deleted favorite in its list, paired with a snapshot of its
     * subtree; non-null means the delete can still be undone.
     */
    private Pair<Integer, FavoriteNode> removedFavoriteForUndo;

    /**
     * Null stands for the root; getRusId then falls back to the current user's id.
     */
    private Favorite currentFolder = null;
    private FavoritesFragment.Type currentType = FavoritesFragment.Type.FAVORITES;

    private final CompositeDisposable compositeDisposable;

    /**
     * debounceTime is in milliseconds and is measured on delayScheduler, so tests can pass their
     * own schedulers.
     */
    public FavoritesViewModel(FavoritesRepository favoritesRepository, Scheduler scheduler, Scheduler observerScheduler, Scheduler delayScheduler, int debounceTime) {
        this.favoritesRepository = favoritesRepository;
        this.scheduler = scheduler;
        this.observerScheduler = observerScheduler;

        this.batchEvent = new SingleLiveEvent<>();
        this.openFolderEvent = new SingleLiveEvent<>();
        this.querySubject = BehaviorSubject.create();
        this.favoriteDAO = BaseDatabase.getInstance().favoriteDAO();

        this.compositeDisposable = new CompositeDisposable();

        //search query is debounced by the given time on the delay scheduler
        Observable<String> preparedQuery = querySubject
                .debounce(debounceTime, TimeUnit.MILLISECONDS, delayScheduler)
                .map(String::trim);

        //clear the list while the search is running
        Observable<String> resetQuery = preparedQuery.doOnNext(this::emitEmptyOnSearch);

        //pair every query with its search result in the current folder
        // The search runs against currentFolder as it is when the query arrives, so each result
        // belongs to the folder that was open at that moment.
        Observable<OpenFolderState> searchStates = resetQuery
                .switchMap(query -> searchFolder(favoritesRepository, query).map(list -> Pair.create(query, list)))
                .map(this::mergeSelectedAndCurrent)
                .map(this::createInitialState)
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);

        // Errors from a single search are handled inside searchFolder and do not reach this
        // subscriber; it lives until onCleared.
        Disposable searchSubscription = searchStates.subscribe(
                openFolderEvent::setValue,
                this::emitEmptyOnError);
        compositeDisposable.add(searchSubscription);
    }

    /**
     * Like the builder below, it stamps the sort and delete undo flags as they stand when the
     * state is built.
     */
    private OpenFolderState createEmptyState(Favorite parentFolder, boolean isInitialState) {
        return new OpenFolderState(parentFolder, new ArrayList<>(), isInitialState, isSorted(), isDeleteUndoAvailable());
    }

    private OpenFolderState createOpenFolderState(Favorite parentFolder, List<Favorite> favorites, boolean isInitialState) {
        return new OpenFolderState(parentFolder, favorites, isInitialState, isSorted(), isDeleteUndoAvailable());
    }

    private boolean isDeleteUndoAvailable() {
        return removedFavoriteForUndo != null;
    }

    private boolean isSorted() {
        return originalTreeForUndo != null;
    }

    private void onSortUndo(boolean resetList) {
        Single<Boolean> source = Single.just(resetList);
        Single<Boolean> restored = source.doOnSuccess(flag -> undoSortAndReset(flag));
        Single<List<Favorite>> favorites = restored.map(flag -> loadFolderForSortUndo(flag));
        Single<OpenFolderState> states = favorites.map(list -> createSortUndoState(list))
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);
        Disposable sortSubscription = states.subscribe(
                state -> openFolderEvent.setValue(state), throwable -> Timber.e(throwable));
        compositeDisposable.add(sortSubscription);
    }

    private void onDeleteUndo(boolean resetList) {
        Single<Boolean> source = Single.just(resetList);
        Single<Boolean> restored = source.doOnSuccess(flag -> finishDeleteUndo(flag));
        Single<List<Favorite>> restoredList = restored.map(flag -> loadCurrentFolderForDeleteUndo(flag));
        Single<List<Favorite>> moved = restoredList.doOnSuccess(list -> restoreRemovedFavorite(list));
        Single<List<Favorite>> favorites = moved.map(list -> loadFolderForDeleteUndo(list));
        Single<OpenFolderState> states = favorites.map(list -> createDeleteUndoState(list))
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);
        Disposable deleteSubscription = states.subscribe(
                state -> openFolderEvent.setValue(state), throwable -> Timber.e(throwable));
        compositeDisposable.add(deleteSubscription);
    }

    /**
     * This and the four builders after it all use currentFolder as read when the chain reaches
     * this step, with the initial-state flag false.
     */
    private OpenFolderState createSortUndoState(List<Favorite> favorites) {
        return createOpenFolderState(currentFolder, favorites, false);
    }

    private OpenFolderState createSortState(List<Favorite> favorites) {
        return createOpenFolderState(currentFolder, favorites, false);
    }

    private OpenFolderState createDeleteUndoState(List<Favorite> favorites) {
        return createOpenFolderState(currentFolder, favorites, false);
    }

    private OpenFolderState createDeleteState(List<Favorite> favorites) {
        return createOpenFolderState(currentFolder, favorites, false);
    }

    private OpenFolderState createInitialState(List<Favorite> favorites) {
        return createOpenFolderState(currentFolder, favorites, false);
    }

    /**
     * Selecting adds every non-special item of the visible list to the cross-folder set, while
     * deselecting clears the whole set, including items picked in other folders. Each visible item
     * is then marked by membership, so specials stay unmarked after select-all.
     */
    public void selectOrDeselectAll(boolean select) {
        OpenFolderState currentState = openFolderEvent.getValue();
        if (currentState == null)
            return;
        List<Favorite> currentList = new ArrayList<>(currentState.favorites);
        // Null when deselecting; findSpecials returns null for it, so the removeAll below is
        // skipped.
        List<Favorite> selectedList = select ? new ArrayList<>(currentList) : null;

        //remove specials from select all action
        List<Favorite> specials = findSpecials(selectedList);
        if (specials != null)
            selectedList.removeAll(specials);

        if (select)
            selectedItems.addAll(selectedList);
        else
            selectedItems.clear();

        for (Favorite item : currentList) {
            item.setSelected(selectedItems.contains(item));
        }
        OpenFolderState newState = createOpenFolderState(currentState.parentFolder, currentList, false);
        openFolderEvent.setValue(newState);
    }

    /**
     * Returns null rather than an empty list when there are no specials, which is why callers test
     * for null.
     */
    private List<Favorite> findSpecials(List<Favorite> list) {
        if (list == null)
            return null;
        List<Favorite> specials = new ArrayList<>();
        for (Favorite favorite : list) {
            if (favorite.isSpecial())
                specials.add(favorite);
        }
        if (specials.isEmpty())
            return null;
        return specials;
    }

    /**
     * Ends selection mode: the set is emptied and every visible item is unmarked on a copy of the
     * current state.
     */
    public void onBatchOpen() {
        selectedItems.clear();
        OpenFolderState currentState = OpenFolderState.copy(openFolderEvent.getValue());
        for (Favorite favorite : currentState.favorites) {
            favorite.setSelected(false);
        }
        openFolderEvent.setValue(currentState);
    }

    /**
     * Every call restarts the debounce; with the default 200 ms, typing "ab" then "abc" 100 ms
     * apart searches only "abc".
     */
    public void onSearch(String query) {
        querySubject.onNext(query);
    }

    /**
     * Only stored here; it is read back through getCurrentType.
     */
    public void onTypeChanged(FavoritesFragment.Type type) {
        this.currentType = type;
    }

    /**
     * A pending sort undo takes precedence over a pending delete undo. The folder flag is read
     * before onDeleteUndo starts because that chain clears removedFavoriteForUndo.
     */
    public void onUndo() {
        if (originalTreeForUndo != null) {
            onSortUndo(true);
            Analytics.logEvent(AnalyticsEvent.FAVORITES_REORDER_UNDO);
        } else if (removedFavoriteForUndo != null) {
            boolean isFolder = removedFavoriteForUndo.second.favorite.isFolder();
            onDeleteUndo(true);
            Analytics.logEvent(AnalyticsEvent.FAVORITES_UNDO_CLICK
                    .addParam("type", isFolder ? "folder" : "item"));
        }
    }

    /**
     * Drops both snapshots, so states built afterwards report no undo.
     */
    public void confirmUndo() {
        originalTreeForUndo = null;
        removedFavoriteForUndo = null;
    }

    /**
     * currentFolder is set first so that a non-empty query, when re-emitted, is searched in the
     * new folder after the debounce; otherwise the folder is listed and any items in the
     * cross-folder selection are marked.
     */
    public void onFolderOpen(Favorite nextFolder, boolean isInitialState) {
        currentFolder = nextFolder;
        if (!TextUtils.isEmpty(querySubject.getValue())) {
            querySubject.onNext(querySubject.getValue());
        } else {
            Single<Boolean> source = Single.just(Boolean.TRUE);
            //mode 0 flattens the returned source
            Single<List<Favorite>> loaded = source.flatMap(flag -> loadFolderOnOpen(nextFolder, flag));
            Single<List<Favorite>> selected = loaded.map(list -> mapSelectedToCurrent(list));
            Single<OpenFolderState> states = selected.map(list -> createOpenFolderState(nextFolder, list, isInitialState))
                    .subscribeOn(scheduler)
                    .observeOn(observerScheduler);
            Disposable subscribe = states.subscribe(
                    openFolderEvent::setValue,
                    throwable -> emitEmptyOnFolderOpenError(nextFolder, isInitialState, throwable));
            compositeDisposable.add(subscribe);
        }
    }

    /**
     * Toggles one item in the set and flips the flag on the matching entry of the current list in
     * place; the item must be in that list, since an index of -1 makes get throw. A null item only
     * re-emits the state.
     */
    public void onSelectedChanged(Favorite item) {
        OpenFolderState currentState = openFolderEvent.getValue();
        if (currentState == null)
            return;
        List<Favorite> currentList = currentState.favorites;
        if (item != null) {
            boolean currentSelectionState = item.isSelected();
            boolean nextSelectionState = !currentSelectionState;

            if (!currentSelectionState)
                selectedItems.add(item);
            else
                selectedItems.remove(item);

            Favorite found = currentList.get(currentList.indexOf(item));
            found.setSelected(nextSelectionState);
        }
        OpenFolderState newState = createOpenFolderState(currentState.parentFolder, currentList, false);
        openFolderEvent.setValue(newState);
    }

    public FavoritesFragment.Type getCurrentType() {
        return currentType;
    }

    /**
     * Works on a copy of the visible list. The analytics are logged synchronously, while the
     * snapshot, delete and reload run on the scheduler in that order.
     */
    public void onDelete(int selectedPosition) {
        OpenFolderState currentState = openFolderEvent.getValue();
        if (currentState == null)
            return;
        List<Favorite> currentList = new ArrayList<>(currentState.favorites);
        Favorite selectedItem = currentList.get(selectedPosition);
        //non call if is special favorite
        if (selectedItem.isSpecial())
            return;

        // Depth has to be assigned before getDepth is read for the analytics below.
        FavoritesUtils.assignDepth(selectedItem);
        if (selectedItem.isFolder()) {
            // For a folder, items_count is the number of URLs found anywhere in its subtree.
            List<Favorite> selectedTree = FavoritesUtils.list(selectedItem, selectedItem.getRusId(), false);
            List<String> deletedUrls = FavoritesUtils.findAllUrls(selectedTree);
            Analytics.logEvent(
                    AnalyticsEvent.FAVORITES_FOLDER_DELETE
                    .addParam("depth", selectedItem.getDepth())
                    .addParam("items_count", deletedUrls.size())
            );
        } else {
            Analytics.logEvent(AnalyticsEvent.FAVORITES_ITEM_DELETE
                    .addParam("depth", selectedItem.getDepth()));
        }

        Single<Boolean> source = Single.just(Boolean.TRUE);
        // The snapshot must be taken before the delete, because FavoriteNode reads the folder
        // contents from storage when it is built.
        Single<Boolean> remembered = source.doOnSuccess(flag -> rememberRemovedFavorite(selectedPosition, currentList, flag));
        Single<Boolean> deleted = remembered.doOnSuccess(flag -> deleteFavoriteTx(currentList, selectedPosition, flag));
        Single<List<Favorite>> favorites = deleted.map(flag -> loadFolderForDelete(flag));
        Single<OpenFolderState> states = favorites.map(list -> createDeleteState(list))
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);
        Disposable subscription = states.subscribe(
                state -> openFolderEvent.setValue(state), throwable -> Timber.e(throwable));
        compositeDisposable.add(subscription);
    }

    /**
     * The chosen folder is recorded even when the add fails. A null url marks a folder save, which
     * picks the folder conflict message. Returns null on a conflict.
     */
    public Favorite onSave(Context context, String url, String title, Favorite folder) {
        lastSaveFolderChangedEvent.setValue(folder);
        try {
            return FavoritesUtils.add(context, title, url, -1, folder);
        } catch (FavoritesUtils.ConflictException e) {
            if (url == null) {
                Toast.makeText(context, R.string.favorites_folder_conflict_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.favorites_item_conflict_msg, Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    public Favorite onUpdate(Context context, Favorite favorite, String title, String url, Favorite folder) {
        //remember target folder of the edited item
        lastSaveFolderChangedEvent.setValue(folder);
        try {
            return FavoritesUtils.update(favorite, title, url, folder, true);
        } catch (FavoritesUtils.ConflictException e) {
            if (url == null) {
                Toast.makeText(context, R.string.favorites_folder_conflict_msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.favorites_item_conflict_msg, Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    /**
     * The undo snapshot is taken synchronously on the calling thread, so the sorted state emitted
     * later already reports a sort undo. The chain posts an empty list, sorts the whole tree from
     * the root, saves it, and then relists the current folder from the repository.
     */
    public void onSort() {
        originalTreeForUndo = favoriteDAO.getAllObjects();
        Single<Boolean> source = Single.just(Boolean.TRUE);
        Single<Boolean> reset = source.doOnSuccess(flag -> emitEmptyOnSort(flag));
        Single<List<Favorite>> sortedList = reset.map(flag -> loadSortedList(flag));
        Single<List<Favorite>> processedList = sortedList.doOnSuccess(favoriteDAO::saveTx);
        Single<List<Favorite>> favorites = processedList.flatMap(list -> listFoldersOnSort(list));
        Single<OpenFolderState> states = favorites.map(list -> createSortState(list))
                .subscribeOn(scheduler)
                .observeOn(observerScheduler);
        Disposable sortSubscription = states.subscribe(
                state -> openFolderEvent.setValue(state), throwable -> Timber.e(throwable));
        compositeDisposable.add(sortSubscription);
    }

    /**
     * Runs synchronously on the calling thread. At the root no parent check is made, so the saved
     * favorite's parent folder is listed.
     */
    public void onFavoriteSave(Favorite favorite) {
        lastSaveFolderChangedEvent.setValue(FavoritesUtils.getParent(favorite));

        //if user is listing some folder
        if (currentFolder != null) {
            //and own favorite is outside of this folder, do nothing
            if (!currentFolder.equals(FavoritesUtils.getParent(favorite)))
                return;
        }

        //if normal save is called while being at the same folder, go ahead
        List<Favorite> favorites = getFavoritesInFolder(FavoritesUtils.getParent(favorite));
        OpenFolderState currentState = createOpenFolderState(currentFolder, favorites, false);
        openFolderEvent.setValue(currentState);
    }

    /**
     * Saves into whichever folder was last recorded by onSave, onUpdate or onFavoriteSave, and
     * emits saveEvent only when a favorite was created.
     */
    public void onSave(Context context, String newUrl, String newTitle) {
        Favorite folder = lastSaveFolderChangedEvent.getValue();
        Favorite newFavorite = FavoritesUtils.save(
                context,
                newTitle,
                newUrl,
                folder
        );
        if (newFavorite != null) {
            saveEvent.setValue(newFavorite);
        }
    }

    /**
     * Uses the io and main-thread schedulers directly instead of the injected ones; the deleted
     * items are those the current state reports as selected.
     */
    public void deleteSelected() {
        OpenFolderState openFolderState = openFolderEvent.getValue();
        if (openFolderState == null)
            return;
        Single<Boolean> deletion = favoritesRepository.delete(openFolderState.getSelected())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Disposable selectedSubscription = deletion.subscribe(result -> clearSelectionAfterDelete(result),
                throwable -> Timber.e(throwable));
        compositeDisposable.add(selectedSubscription);
    }

    /**
     * A null destination is reported as a non-fatal exception, and nothing is moved.
     */
    public void moveSelected(Context context, Favorite destination) {
        OpenFolderState openFolderState = openFolderEvent.getValue();
        if (openFolderState == null)
            return;
        if (destination == null) {
            Analytics.logNonFatalException(new Exception("Destination folder is null when moved"));
            return;
        }
        Single<Integer> move = favoritesRepository.move(openFolderState.getSelected(), destination)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Disposable selectedSubscription = move.subscribe(conflicts -> finishMoveSelected(context, destination, conflicts),
                throwable -> Timber.e(throwable));
        compositeDisposable.add(selectedSubscription);
    }

    /**
     * Expands the selection through the repository synchronously on the calling thread; with no
     * state yet it returns an empty list.
     */
    public List<Favorite> getAllSelected() {
        OpenFolderState openFolderState = openFolderEvent.getValue();
        if (openFolderState == null)
            return new ArrayList<>();
        return favoritesRepository.listAll(openFolderState.getSelected());
    }

    /**
     * conflicts counts the items that could not be moved; 3 conflicts appends " (3)" to the toast
     * text.
     */
    private void finishMoveSelected(Context context, Favorite destination, Integer conflicts) {
        selectedItems.clear();
        if (conflicts > 0)
            Toast.makeText(context, context.getString(R.string.favorites_item_batch_conflict_msg) + " (" + conflicts + ")", Toast.LENGTH_LONG).show();

        batchEvent.setValue(destination);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Stops the search subscription and any chains still running.
        compositeDisposable.dispose();
    }

    /**
     * Title of the favorite whose delete can still be undone, or null when there is none.
     */
    public String getDeletedItemString() {
        if (removedFavoriteForUndo != null)
            return removedFavoriteForUndo.second.favorite.getTitle();
        return null;
    }

    /**
     * Snapshot of a favorite and, for a folder, its whole subtree, read eagerly when constructed
     * so that it can be re-created after the records are deleted; folderContent stays null for
     * non-folders.
     */
    public static class FavoriteNode {
        Favorite favorite;
        List<FavoriteNode> folderContent = null;

        public FavoriteNode(Favorite favorite) {
            this.favorite = favorite;
            if (favorite.isFolder()) {
                this.folderContent = new ArrayList<>();
                List<Favorite> otherContent = FavoritesUtils.list(favorite, favorite.getRusId(), false);
                for (Favorite favoriteInList : otherContent) {
                    folderContent.add(new FavoriteNode(favoriteInList));
                }
            }
        }

        /**
         * Re-creates the records depth first, saving each folder before its children so that they
         * get the new record as parent. For folder A holding item x and folder B with y, it saves
         * A, x under A, B under A, then y under B.
         */
        public void save(Favorite parent) {
            Context context = Application.getAppContext();
            if (favorite.isFolder()) {
                Favorite saved = FavoritesUtils.save(context, favorite.getTitle(), favorite.getUrl(), parent, true);
                for (FavoriteNode favoriteInList : folderContent) {
                    favoriteInList.save(saved);
                }
            } else {
                FavoritesUtils.save(context, favorite.getTitle(), favorite.getUrl(), parent, true);
            }

        }

    }


    private void rememberRemovedFavorite(int position, List<Favorite> currentList, Boolean aBoolean) {
        removedFavoriteForUndo = new Pair<>(position, new FavoriteNode(currentList.get(position)));
    }

    /**
     * Deletes the entry at position of the given list inside the DAO's transaction.
     */
    private void deleteFavoriteTx(List<Favorite> list, int position, Boolean aBoolean) {
        favoriteDAO.deleteTx(Application.getAppContext(), list, position);
    }

    /**
     * Reloads the folder through getFavoritesInFolder, so an active query shows search results
     * rather than the plain listing.
     */
    private List<Favorite> loadFolderForDelete(Boolean aBoolean) {
        return getFavoritesInFolder(currentFolder);
    }

    /**
     * A null batch event marks a finished delete, while a move sends its destination.
     */
    private void clearSelectionAfterDelete(Boolean aBoolean) {
        selectedItems.clear();
        batchEvent.setValue(null);
    }

    private List<Favorite> loadFolderForDeleteUndo(List<Favorite> favorites) {
        return getFavoritesInFolder(currentFolder);
    }

    /**
     * Moves the last entry, where the re-saved favorite is expected, back to its old index. For
     * example, an item deleted at position 2 of 5 comes back at index 4 and is moved to 2.
     * Clearing the pair here makes the next state report no delete undo.
     */
    private void restoreRemovedFavorite(List<Favorite> favorites) {
        int removePosition = removedFavoriteForUndo.first;
        FavoritesUtils.move(favorites, favorites.size() - 1, removePosition);
        this.removedFavoriteForUndo = null;
    }

    /**
     * postValue is used because this step runs on the work scheduler. The snapshot is re-created
     * inside the folder that is open now.
     */
    private void finishDeleteUndo(Boolean resetList) {
        if (resetList)
            openFolderEvent.postValue(new OpenFolderState());
        this.removedFavoriteForUndo.second.save(currentFolder);
    }

    /**
     * Lists the folder without applying any query, so the restored favorite's index refers to the
     * plain listing.
     */
    private List<Favorite> loadCurrentFolderForDeleteUndo(Boolean resetList) {
        return FavoritesUtils.list(currentFolder, getRusId(currentFolder), true);
    }

    /**
     * The snapshot is cleared only after restoreOriginalTree has read it.
     */
    private void undoSortAndReset(Boolean resetList) {
        if (resetList)
            openFolderEvent.postValue(new OpenFolderState());
        restoreOriginalTree();
        originalTreeForUndo = null;
    }

    private List<Favorite> loadFolderForSortUndo(Boolean aBoolean) {
        return FavoritesUtils.list(currentFolder, getRusId(currentFolder), true);
    }

    private void restoreOriginalTree() {
        favoriteDAO.restoreOriginalTreeTx(originalTreeForUndo);
    }

    /**
     * Posts an empty list so the old order is not shown while sorting runs.
     */
    private void emitEmptyOnSort(Boolean aBoolean) {
        openFolderEvent.postValue(new OpenFolderState());
    }

    /**
     * Reads currentFolder when each query arrives. A failure posts an empty state and completes
     * only this inner stream, so the switchMap keeps serving later queries.
     */
    private Observable<List<Favorite>> searchFolder(FavoritesRepository favoritesRepository, String query) {
        return favoritesRepository.search(currentFolder, query).toObservable()
                .doOnError(this::emitEmptyOnError)
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * Runs on the debounce thread, hence postValue.
     */
    private void emitEmptyOnSearch(String query) {
        openFolderEvent.postValue(new OpenFolderState());
    }

    private Single<List<Favorite>> loadFolderOnOpen(Favorite favorite, Boolean aBoolean) {
        return favoritesRepository
                .list(favorite, true)
                ;
    }

    /**
     * Delivered on observerScheduler, so setValue can be used; it keeps the requested folder and
     * initial flag so the screen still shows where it is.
     */
    private void emitEmptyOnFolderOpenError(Favorite folder, boolean isInitialState, Throwable throwable) {
        openFolderEvent.setValue(createEmptyState(folder, isInitialState));
    }

    /**
     * Can be called from the search thread, hence postValue; the empty state keeps the current
     * folder.
     */
    private void emitEmptyOnError(Throwable throwable) {
        openFolderEvent.postValue(createEmptyState(currentFolder, false));
    }

    /**
     * Uses the search when a query is active, blocking the calling thread until the repository
     * answers, and otherwise lists the folder for its rus id.
     */
    private List<Favorite> getFavoritesInFolder(Favorite parentFolder) {
        String currentQuery = querySubject.getValue();
        if (TextUtils.isEmpty(currentQuery)) {
            List<Favorite> favorites = FavoritesUtils.list(parentFolder, getRusId(parentFolder), true);
            return favorites;
        } else {
            return favoritesRepository.search(parentFolder, currentQuery).blockingGet();
        }
    }

    /**
     * With an empty query, retainAll keeps only selected items that are in this folder's fresh
     * list, so selections made in other folders are dropped as well.
     */
    private List<Favorite> mergeSelectedAndCurrent(Pair<String, List<Favorite>> listPair) {
        List<Favorite> newList = listPair.second;
        //if query is empty, there is posibility that some selected items were removed in current folder
        if (listPair.first.isEmpty() && selectedItems.size() > 0) {
            selectedItems.retainAll(newList);
        }
        return mapSelectedToCurrent(newList);
    }

    /**
     * Expands the selection through the repository and marks each new item found in that
     * expansion; items are never unmarked here.
     */
    private List<Favorite> mapSelectedToCurrent(List<Favorite> newList) {
        List<Favorite> allElements = listAll();
        List<Favorite> result = new ArrayList<>(newList);
        Iterator<Favorite> iterator = result.iterator();
        while (iterator.hasNext()) {
            Favorite next = iterator.next();
            int indexOfAll = allElements.indexOf(next);
            if (indexOfAll != -1)
                next.setSelected(true);
        }
        return result;
    }

    /**
     * Copies the synchronized set into a plain list before handing it to the repository.
     */
    private List<Favorite> listAll() {
        return favoritesRepository.listAll(new ArrayList<Favorite>() {{addAll(selectedItems);}});
    }

    /**
     * Reloads the current folder from the repository after the sorted tree has been saved.
     */
    private Single<List<Favorite>> listFoldersOnSort(List<Favorite> sortedList) {
        return favoritesRepository.list(currentFolder, true)
                ;
    }

    private List<Favorite> loadSortedList(Boolean aBoolean) {
        return createSortedList();
    }

    /**
     * Starts at the root with the current user's id, so the whole tree is sorted, not just the
     * open folder.
     */
    private List<Favorite> createSortedList() {
        ArrayList<Favorite> container = new ArrayList<>();
        FavoritesUtils.listAllAndSortAlphabetical(container, null, getRusId(null));
        return container;
    }

    /**
     * A folder carries its own rus id; the root falls back to the signed-in user's id.
     */
    private Integer getRusId(Favorite currentFolder) {
        if (currentFolder != null)
            return currentFolder.getRusId();
        return UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
    }

    public LiveData<OpenFolderState> observeOpenFolderEvent() {
        return openFolderEvent;
    }

    public LiveData<Favorite> observeSaveEvent() {
        return saveEvent;
    }

    public LiveData<Favorite> observeLastSaveFolderChange() {
        return lastSaveFolderChangedEvent;
    }

    /**
     * Emits the destination after a move and null after a delete.
     */
    public LiveData<Favorite> observeBatchEvent() {
        return batchEvent;
    }

    /**
     * Supplies the production defaults: io for work, the main thread for delivery, computation for
     * the debounce, 200 ms, and one repository shared by every model this factory creates.
     */
    public static class Factory implements ViewModelProvider.Factory {

        private final Scheduler scheduler;
        private final Scheduler observerScheduler;
        private final Scheduler delayScheduler;

        private final int debounceTime;

        private FavoritesRepository favoritesRepository;

        public Factory() {
            this.scheduler = Schedulers.io();
            this.observerScheduler = AndroidSchedulers.mainThread();
            this.delayScheduler = Schedulers.computation();
            this.debounceTime = 200;
            this.favoritesRepository = new FavoritesRepositorImpl(Application.getAppContext());
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; any requested class receives a FavoritesViewModel through
            // an unchecked cast.
            return (T) new FavoritesViewModel(
                    this.favoritesRepository,
                    this.scheduler,
                    this.observerScheduler,
                    this.delayScheduler,
                    this.debounceTime
                    );
        }
    }



}
