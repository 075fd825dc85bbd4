/*
 * Holds the speed navigation screen state: the list of spots with its edit mode, plus the article
 * feed, merged into one final state that the UI observes. The constructor wires an RxJava pipeline
 * in which each new distinct config or reload timestamp restarts a load of spots from the
 * repository on the execute scheduler. That load is combined with either a fresh feed fetch or the
 * cached articles and delivered to state on the observer scheduler. Every set or post on
 * speedNavigationState also re-posts state with the current articles, so edit-mode toggles reach
 * final-state observers. Move, remove and undo go through the config interactor, whose config
 * stream feeds back into the pipeline.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.list;

import android.util.Pair;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils;
import cz.obrirel.sbrowser.nativehp.model.FeedResponse;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SharedPrefSpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationInteractorImpl;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationRepository;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationRepositoryImpl;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.ArticleState;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationFinalState;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.states.SpeedNavigationState;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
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

public class SpeedNavigationViewModel extends ViewModel {

    /**
     * Holds the negated position passed to scroll.
     */
    private final MutableLiveData<Integer> speedNavigationScrollPosition;
    private final CompositeDisposable compositeDisposable;
    private final MutableLiveData<Long> panelId;
    private final MutableLiveData<SpeedNavigationFinalState> state;
    private final MutableLiveData<SpeedNavigationState> speedNavigationState;
    /**
     * Keeps the last reload time so reload can read it; the pipeline emits nothing until this
     * subject has emitted once, because combineLatest needs a value from both sources.
     */
    private final BehaviorSubject<Long> reloadSubject;

    private final SpeedNavigationConfigInteractor configInteractor;
    private final SpeedNavigationInteractor apiInteractor;

    /**
     * Reload time of the last pipeline run, compared with the next one to decide whether articles
     * are fetched again.
     */
    private Long articlesReloadTime;

    /**
     * Accumulated panning offset per panel id.
     */
    HashMap<Long, Integer> scrollMap = new HashMap<>();

    public SpeedNavigationViewModel(
            SpeedNavigationRepository speedNavigationRepository,
            SpeedNavigationConfigInteractor configInteractor,
            SpeedNavigationInteractor apiInteractor,
            Scheduler executeScheduler,
            Scheduler observerScheduler,
            Scheduler delayScheduler,
            int debounceTime
    ) {
        this.configInteractor = configInteractor;
        this.apiInteractor = apiInteractor;
        this.speedNavigationScrollPosition = new MutableLiveData<>();
        this.panelId = new MutableLiveData<>();
        this.state = new MutableLiveData<>();
        // The overrides make every update of the spot state also refresh the final state before
        // observers of the spot state are notified.
        this.speedNavigationState = new MutableLiveData<SpeedNavigationState>() {
            @Override
            public void postValue(SpeedNavigationState value) {
                updateSpeedNavigationFinalState(value);
                super.postValue(value);
            }

            @Override
            public void setValue(SpeedNavigationState value) {
                updateSpeedNavigationFinalState(value);
                super.setValue(value);
            }
        };
        this.compositeDisposable = new CompositeDisposable();
        this.reloadSubject = BehaviorSubject.create();

        // Equal consecutive configs are dropped so they do not restart loading.
        Observable<SpeedNavigationConfig> configObservable = configInteractor.getConfig().distinctUntilChanged();

        // switchMap disposes the previous load when a new config or reload time arrives, so a
        // slower earlier load cannot overwrite a newer one.
        Observable<SpeedNavigationFinalState> reload = Observable
                .combineLatest(configObservable, reloadSubject, new ReloadCombineFunction())
                .observeOn(executeScheduler)
                .switchMap(reloadCombiner -> buildReloadObservable(speedNavigationRepository, debounceTime, delayScheduler, reloadCombiner))
                .observeOn(observerScheduler);

        // An error reaching this subscriber ends it, so later configs and reloads are no longer
        // delivered.
        Disposable observer = reload.subscribe(state::setValue, throwable -> Timber.e(throwable));
        compositeDisposable.add(observer);
    }

    private Observable<SpeedNavigationFinalState> buildReloadObservable(
            SpeedNavigationRepository speedNavigationRepository,
            int debounceTime,
            Scheduler delayScheduler,
            ReloadCombiner reloadCombiner) {

        // Each item list is published at once to the spot state, then debounced by debounceTime ms
        // on the delay scheduler so the final state only sees lists that stayed unchanged that
        // long.
        Observable<SpeedNavigationState> spotsObservable = speedNavigationRepository.getItems(reloadCombiner.config)
                .map(this::createSpeedNavigationState)
                .doOnNext(speedNavigationState::postValue)
                .debounce(debounceTime, TimeUnit.MILLISECONDS, delayScheduler);

        // A changed config re-emits with the same reload time, so refreshArticles is false and the
        // articles are not fetched again; only a first run or a new time fetches them.
        boolean refreshArticles = articlesReloadTime == null || articlesReloadTime != reloadCombiner.reloadTime;
        // Recorded before the next switchMap call compares against it.
        articlesReloadTime = reloadCombiner.reloadTime;
        Observable<ArticleState> articlesObservable = getArticlesObservable(refreshArticles);

        return Observable.combineLatest(spotsObservable, articlesObservable, this::createFinalCompleteState);
    }

    public LiveData<SpeedNavigationState> observeSpeedNavigationState() {
        return speedNavigationState;
    }

    private SpeedNavigationState createSpeedNavigationState(List<SpeedNavigationItem> items) {
        boolean editMode = false;
        if (speedNavigationState.getValue() != null) {
            // Edit mode carries over unless the list has exactly one item; a single-item list
            // always leaves edit mode.
            editMode = items.size() != 1 && ((SpeedNavigationState) speedNavigationState.getValue()).editMode;
        }
        return new SpeedNavigationState(items, editMode);
    }

    private SpeedNavigationFinalState createFinalCompleteState(SpeedNavigationState spots, ArticleState articles) {
        return new SpeedNavigationFinalState(spots, articles);
    }

    private Observable<ArticleState> getArticlesObservable(boolean forceLoad) {
        // With no forced load and no final state yet, an EMPTY placeholder is returned without a
        // network call.
        if (!forceLoad && state.getValue() == null) {
            return Observable.just(new ArticleState(SpeedNavigationFinalState.State.EMPTY));
        } else {
            // Cached articles are reused when not forced and their state is anything but EMPTY, so
            // a cached ERROR is reused as well.
            if (state.getValue() != null
                    && ((SpeedNavigationFinalState) state.getValue()).articleState != null
                    && ((SpeedNavigationFinalState) state.getValue()).articleState.state != SpeedNavigationFinalState.State.EMPTY
                    && !forceLoad) {
                return Observable.just(((SpeedNavigationFinalState) state.getValue()).articleState);
            }
            // Failures map to an ERROR article state instead of an error, so the combineLatest in
            // buildReloadObservable keeps running.
            return apiInteractor.getHpFeed()
                    .map(SpeedNavigationViewModel::extractPosts)
                    .doOnSuccess(SpeedNavigationViewModel::impressArticles)
                    .map(ArticleState::new)
                    .onErrorReturnItem(new ArticleState(SpeedNavigationFinalState.State.ERROR))
                    .toObservable();
        }
    }

    /**
     * A null at any level of the response yields an empty list.
     */
    private static List<FeedResponse.Item> extractPosts(FeedResponse feedResponse) {
        if (feedResponse.getData() != null
                && feedResponse.getData().getPosts() != null
                && feedResponse.getData().getPosts().getItems() != null) {
            return feedResponse.getData().getPosts().getItems();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Impressions are logged only when at least one post arrived.
     */
    private static void impressArticles(List posts) {
        if (!posts.isEmpty()) {
            AnalyticsUtils.dopImpress(posts, posts.size());
        }
    }

    public void changePanel(Long panelId) {
        this.panelId.setValue(panelId);
    }

    /**
     * Both positions are corrected against the saved config off the main thread before the move is
     * handed to the config interactor.
     */
    public void moveItem(SpeedNavigationItem from, SpeedNavigationItem to, int fromPos, int toPos) {
        Single<Pair<Integer, Integer>> positions = Single
                .zip(getCorrectedPosition(from, fromPos),
                        getCorrectedPosition(to, toPos),
                        Pair::create)
                .subscribeOn(Schedulers.io());
        Disposable observer = positions.subscribe(pair -> this.moveItemInternal(from, pair), throwable -> Timber.e(throwable));
        compositeDisposable.add(observer);
    }

    /**
     * Uses the config stream's first emission, and falls back to pos if that stream completes
     * without emitting.
     */
    private Single<Integer> getCorrectedPosition(SpeedNavigationItem item, int pos) {
        return configInteractor.getConfig()
                .map(config -> resolveCorrectedPositionInternal(item, pos, config))
                .first(pos);
    }

    private Integer resolveCorrectedPositionInternal(SpeedNavigationItem item, int pos, SpeedNavigationConfig config) {
        // Expects speedNavigationState to already hold a value. For example, with 8 items shown,
        // 10 spots in the config and the item at config index 9, the result is 9.
        int listCount = ((SpeedNavigationState) speedNavigationState.getValue()).speedNavigationItems.size();
        //config holds more spots than the current list, so the position is looked up in the config
        if (config.spots.size() > listCount) {
            int searchedIndex = findSavedItemPosition(config, item);
            //fall back to the provided position when the item is not in the config
            return searchedIndex != -1 ? searchedIndex : pos;

        }
        return pos;
    }

    private void moveItemInternal(SpeedNavigationItem item, Pair<Integer, Integer> positions) {
        configInteractor.moveItem(item, positions.first, positions.second);
    }

    /**
     * Null entries are skipped but still counted, so the index matches config.spots.
     */
    private int findSavedItemPosition(SpeedNavigationConfig config, SpeedNavigationItem item) {
        int i = 0;
        for (SpeedNavigationItem spot : config.spots) {
            if (spot != null && spot.equals(item)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public void onCleared() {
        configInteractor.clear();
        compositeDisposable.dispose();
    }

    public LiveData<SpeedNavigationFinalState> observeFinalState() {
        return state;
    }

    /**
     * Toggles edit mode; nothing happens before the first list has arrived.
     */
    public void edit() {
        SpeedNavigationState previousState = (SpeedNavigationState) speedNavigationState.getValue();
        if (previousState != null) {
            speedNavigationState.setValue(new SpeedNavigationState(previousState.speedNavigationItems, !previousState.editMode));
        }
    }

    /**
     * Only sets a value when the mode actually changes, which avoids a redundant final-state post.
     */
    public void edit(boolean enable) {
        SpeedNavigationState previousState = (SpeedNavigationState) speedNavigationState.getValue();
        if (previousState != null && previousState.editMode != enable) {
            speedNavigationState.setValue(new SpeedNavigationState(previousState.speedNavigationItems, enable));
        }
    }

    public void onTryMigrate(Runnable runnable) {
        configInteractor.onTryMigrate(runnable);
    }

    /**
     * Uses postValue because doOnNext in the pipeline calls this from the execute scheduler's
     * thread.
     */
    private void updateSpeedNavigationFinalState(SpeedNavigationState value) {
        SpeedNavigationFinalState previousState = (SpeedNavigationFinalState) state.getValue();
        if (previousState == null) {
            //no final state yet, so there are no articles to keep
            this.state.postValue(new SpeedNavigationFinalState(value, null));
        } else {
            this.state.postValue(new SpeedNavigationFinalState(value, previousState.articleState));
        }
    }

    public void reload(boolean force) {
        // A missing previous reload time counts as 0.
        long prevReloadTime = reloadSubject.getValue() == null ? 0 : reloadSubject.getValue();
        // Reloads when forced or when Utils.isExpired reports the previous time as past the 60000
        // ms window.
        boolean shouldReload = force || Utils.isExpired(prevReloadTime, 60000L);
        //without a due reload, the previous reload time is emitted again only when a state already exists
        if (shouldReload || state.getValue() != null) {
            // Re-emitting the old time is not a fresh reload time, so the
            // existing articles are kept instead of fetched.
            long reloadTime = shouldReload ? System.currentTimeMillis() : prevReloadTime;
            // BehaviorSubject emits even an equal value, so the spots are reloaded through
            // switchMap in either case.
            reloadSubject.onNext(reloadTime);
        }
    }

    public void removeItem(SpeedNavigationItem item, int position) {
        configInteractor.removeItem(item, position);

        // Logs an MD5 hash of the url, the position and the pinned flag.
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_REMOVED
                .addParam("url_hash", Utils.strToMD5(item.url))
                .addParam("index", position)
                .addParam("pinned", item.isPinned));
    }

    public void undoRemove(SpeedNavigationItem item, int position) {
        configInteractor.undoRemove(item, position);
    }

    /**
     * adds the offset to the saved speed navigation panning offset of the current panel
     */
    public void saveOffset(int offset) {
        // If no panel has been set, the offset is stored under a null key.
        int finalpos = offset;
        if (scrollMap.get(panelId.getValue()) != null) {
            finalpos += scrollMap.get(panelId.getValue());
        }

        scrollMap.put(this.panelId.getValue(), finalpos);
    }

    public LiveData<Integer> observeSpeedNavigationScroll() {
        return this.speedNavigationScrollPosition;
    }

    public void scroll(int position) {
        // The position is negated, so scroll(3) publishes -3.
        this.speedNavigationScrollPosition.setValue(-position);
    }

    public LiveData<Long> observePanelId() {
        return panelId;
    }

    /**
     * The pair emitted by ReloadCombineFunction; a new instance per emission is what drives
     * switchMap.
     */
    public static class ReloadCombiner {
        public final SpeedNavigationConfig config;
        public final long reloadTime;

        public ReloadCombiner(SpeedNavigationConfig config, long reloadTime) {
            this.config = config;
            this.reloadTime = reloadTime;
        }
    }

    /**
     * The schedulers, repository and feed interactor are shared by every view model this factory
     * creates, with a 500 ms debounce.
     */
    public static class Factory implements ViewModelProvider.Factory {

        private final Scheduler scheduler = Schedulers.io(),
                observerScheduler = AndroidSchedulers.mainThread(),
                delayScheduler = Schedulers.computation();
        private final int debounceTime = 500;
        private final SpeedNavigationRepository repository;
        private final SpeedNavigationInteractor apiInteractor;

        public Factory() {
            repository = new SpeedNavigationRepositoryImpl(UserProvider.getUserProvider(Application.getAppContext()));
            apiInteractor = new SpeedNavigationInteractorImpl();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // A new config interactor per call, so each view model clears only its own in
            // onCleared.
            SpeedNavigationConfigInteractor configInteractor = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(), Application.getGson(), true);
            // Returns a SpeedNavigationViewModel whatever modelClass is requested; the unchecked
            // cast fails at the caller if the types differ.
            return (T) new SpeedNavigationViewModel(
                    repository,
                    configInteractor,
                    apiInteractor,
                    scheduler,
                    observerScheduler,
                    delayScheduler,
                    debounceTime
            );
        }

    }
}
