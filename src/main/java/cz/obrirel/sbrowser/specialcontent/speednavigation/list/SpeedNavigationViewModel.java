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

import unnamed.b21;
import unnamed.b8a;
import unnamed.bp;
import unnamed.d14;
import unnamed.d8d;
import unnamed.di2;
import unnamed.e8a;
import unnamed.f1d;
import unnamed.gp9;
import unnamed.gs7;
import unnamed.ks7;
import unnamed.mb;
import unnamed.ns7;
import unnamed.nwb;
import unnamed.qn0;
import unnamed.qt7;
import unnamed.rs7;
import unnamed.s06;
import unnamed.te9;
import unnamed.tn0;
import unnamed.ts7;
import unnamed.ud7;
import unnamed.us1;
import unnamed.uwb;
import unnamed.vo9;
import unnamed.ws7;
import unnamed.x7a;
import unnamed.xq3;
import unnamed.zd6;

public class SpeedNavigationViewModel extends nwb {

    private final ud7 speedNavigationScrollPosition;
    private final us1 compositeDisposable;
    private final ud7 panelId;
    private final ud7 state;
    private final ud7 speedNavigationState;
    private final qn0 reloadSubject;

    private final SpeedNavigationConfigInteractor configInteractor;
    private final SpeedNavigationInteractor apiInteractor;

    HashMap<Long, Integer> scrollMap = new HashMap<>();

    public SpeedNavigationViewModel(
            SpeedNavigationRepository speedNavigationRepository,
            SpeedNavigationConfigInteractor configInteractor,
            SpeedNavigationInteractor apiInteractor,
            vo9 executeScheduler,
            vo9 observerScheduler,
            vo9 delayScheduler,
            int debounceTime
    ) {
        this.configInteractor = configInteractor;
        this.apiInteractor = apiInteractor;
        this.speedNavigationScrollPosition = new ud7();
        this.panelId = new ud7();
        this.state = new ud7();
        // Both setters are overridden so that every new spot state is also posted into the final
        // state, together with the articles it already had.
        this.speedNavigationState = new ud7<SpeedNavigationState>() {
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
        this.compositeDisposable = new us1();
        this.reloadSubject = new qn0();

        gs7 config = configInteractor.getConfig();
        ts7 configObservable = new ts7(config, new te9(11), 0);

        // Each ReloadCombiner pairs the latest config with the latest reload time and gets its own
        // spots and articles pipeline.
        gs7 reload = gs7
                .c(new xq3(new ReloadCombineFunction(), 2), d14.d, configObservable, reloadSubject)
                .h(executeScheduler)
                .l(reloadCombiner -> buildReloadObservable(speedNavigationRepository, debounceTime, delayScheduler, (ReloadCombiner) reloadCombiner))
                .h(observerScheduler);

        s06 observer = new s06(new mb(state, 1), new di2(14), f1d.c);
        reload.i(observer);
        // Registered so that onCleared disposes the subscription.
        compositeDisposable.b(observer);
    }

    private qt7 buildReloadObservable(
            SpeedNavigationRepository speedNavigationRepository,
            int debounceTime,
            vo9 delayScheduler,
            ReloadCombiner reloadCombiner) {

        gs7 items = speedNavigationRepository.getItems(reloadCombiner.config);
        ts7 spotStates = new ts7(items, list -> createSpeedNavigationState((List<SpeedNavigationItem>) list), 1);
        rs7 spotsObservable = new ws7(spotStates, new mb(speedNavigationState, 2), f1d.d)
                .d(debounceTime, TimeUnit.MILLISECONDS, delayScheduler);

        // Articles are fetched again only when this combination came from a fresh reload time.
        gs7 articlesObservable = getArticlesObservable(reloadCombiner.shouldRefreshArticles());

        tn0 finalStateCombiner = (spots, articles) -> createFinalCompleteState((SpeedNavigationState) spots, (ArticleState) articles);
        d8d.f(articlesObservable, "other is null");
        xq3 combiner = new xq3(finalStateCombiner, 2);
        int bufferSize = d14.d;
        qt7[] sources = {spotsObservable, articlesObservable};
        d8d.g(bufferSize, "bufferSize");
        return new ns7(sources, combiner, bufferSize, 1);
    }

    public zd6 observeSpeedNavigationState() {
        return speedNavigationState;
    }

    private SpeedNavigationState createSpeedNavigationState(List<SpeedNavigationItem> items) {
        boolean editMode = false;
        if (speedNavigationState.getValue() != null) {
            // Edit mode carries over from the previous state, except when the list has exactly one
            // item. The first state is never in edit mode.
            editMode = items.size() != 1 && ((SpeedNavigationState) speedNavigationState.getValue()).editMode;
        }
        return new SpeedNavigationState(items, editMode);
    }

    private SpeedNavigationFinalState createFinalCompleteState(SpeedNavigationState spots, ArticleState articles) {
        return new SpeedNavigationFinalState(spots, articles);
    }

    private gs7 getArticlesObservable(boolean forceLoad) {
        // When no load is forced and there is no final state yet, EMPTY articles are emitted
        // without calling the feed.
        if (!forceLoad && state.getValue() == null) {
            return gs7.g(new ArticleState(SpeedNavigationFinalState.State.EMPTY));
        } else {
            // A previous non-EMPTY article state is reused unless a load is forced. An ERROR state
            // counts as non-EMPTY and is reused too.
            if (state.getValue() != null
                    && ((SpeedNavigationFinalState) state.getValue()).articleState != null
                    && ((SpeedNavigationFinalState) state.getValue()).articleState.state != SpeedNavigationFinalState.State.EMPTY
                    && !forceLoad) {
                return gs7.g(((SpeedNavigationFinalState) state.getValue()).articleState);
            }
            x7a hpFeed = apiInteractor.getHpFeed();
            e8a posts = new e8a(hpFeed, feedResponse -> extractPosts((FeedResponse) feedResponse), 1);
            b8a impressedPosts = new b8a(posts, list -> impressArticles((List) list), 2);
            return new e8a(impressedPosts, new te9(10), 1)
                    .g(new ArticleState(SpeedNavigationFinalState.State.ERROR))
                    .m();
        }
    }

    /**
     * Any missing level of the response yields an empty list, never null.
     */
    private static List extractPosts(FeedResponse feedResponse) {
        if (feedResponse.getData() != null
                && feedResponse.getData().getPosts() != null
                && feedResponse.getData().getPosts().getItems() != null) {
            return feedResponse.getData().getPosts().getItems();
        } else {
            return new ArrayList();
        }
    }

    private static void impressArticles(List posts) {
        // Impressions are logged only when there is at least one post.
        if (!posts.isEmpty()) {
            AnalyticsUtils.dopImpress(posts, posts.size());
        }
    }

    public void changePanel(Long panelId) {
        this.panelId.setValue(panelId);
    }

    /**
     * Both positions are translated to config indexes first. The move runs only once both have
     * been resolved.
     */
    public void moveItem(SpeedNavigationItem from, SpeedNavigationItem to, int fromPos, int toPos) {
        x7a positions = x7a
                .n(getCorrectedPosition(from, fromPos),
                        getCorrectedPosition(to, toPos),
                        new te9(7))
                .j(gp9.c);
        b21 observer = new b21(2, pair -> this.moveItemInternal(from, (Pair) pair), new di2(14));
        positions.h(observer);
        compositeDisposable.b(observer);
    }

    private x7a getCorrectedPosition(SpeedNavigationItem item, int pos) {
        gs7 config = configInteractor.getConfig();
        ts7 correctedPositions = new ts7(config, d -> resolveCorrectedPositionInternal(item, pos, (SpeedNavigationConfig) d), 1);
        return new ks7(correctedPositions, pos, 1);
    }

    /**
     * Requires speedNavigationState to hold a value. When the config has more spots than the list
     * shows, list and config indexes differ. For example, with 10 saved spots and 8 shown, an item
     * at list index 3 may sit at config index 5, so it is looked up by equality.
     */
    private Integer resolveCorrectedPositionInternal(SpeedNavigationItem item, int pos, SpeedNavigationConfig config) {
        int listCount = ((SpeedNavigationState) speedNavigationState.getValue()).speedNavigationItems.size();
        //config holds more spots than the current list, so the position is looked up in the config
        if (config.spots.size() > listCount) {
            int searchedIndex = findSavedItemPosition(config, item);
            //fall back to the provided position when the item is not in the config
            return searchedIndex != -1 ? searchedIndex : pos;

        }
        return pos;
    }

    private void moveItemInternal(SpeedNavigationItem item, Pair positions) {
        configInteractor.moveItem(item, (Integer) positions.first, (Integer) positions.second);
    }

    private int findSavedItemPosition(SpeedNavigationConfig config, SpeedNavigationItem item) {
        int i = 0;
        for (SpeedNavigationItem spot : config.spots) {
            // Null spots are skipped. With duplicates, the first equal spot's index is used.
            if (spot != null && spot.equals(item)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public void onCleared() {
        // The config interactor is cleared before the subscriptions are disposed.
        configInteractor.clear();
        compositeDisposable.dispose();
    }

    public zd6 observeFinalState() {
        return state;
    }

    /**
     * Toggles edit mode. Does nothing while there is no spot state.
     */
    public void edit() {
        SpeedNavigationState previousState = (SpeedNavigationState) speedNavigationState.getValue();
        if (previousState != null) {
            speedNavigationState.setValue(new SpeedNavigationState(previousState.speedNavigationItems, !previousState.editMode));
        }
    }

    /**
     * Does nothing with no spot state, or when the mode is already the requested one.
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
        // With no previous emission, the previous time counts as 0. The expiry window is 60000 ms,
        // or one minute.
        long prevReloadTime = reloadSubject.m() == null ? 0 : (Long) reloadSubject.m();
        boolean shouldReload = force || Utils.isExpired(prevReloadTime, 60000L);
        //without a due reload, the previous reload time is emitted again only when a state already exists
        if (shouldReload || state.getValue() != null) {
            // Re-emitting the old time makes ReloadCombiner.shouldRefreshArticles false, so the
            // existing articles are kept instead of fetched.
            long reloadTime = shouldReload ? System.currentTimeMillis() : prevReloadTime;
            reloadSubject.b(reloadTime);
        }
    }

    public void removeItem(SpeedNavigationItem item, int position) {
        configInteractor.removeItem(item, position);

        // The URL is logged only as its MD5 hash.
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
        // Offsets add up per panel. For example, saveOffset(30) then saveOffset(-10) leaves 20. A
        // null panel id is a valid key.
        int finalpos = offset;
        if (scrollMap.get(panelId.getValue()) != null) {
            finalpos += scrollMap.get(panelId.getValue());
        }

        scrollMap.put((Long) this.panelId.getValue(), finalpos);
    }

    public zd6 observeSpeedNavigationScroll() {
        return this.speedNavigationScrollPosition;
    }

    public void scroll(int position) {
        // The stored value is the negated position.
        this.speedNavigationScrollPosition.setValue(-position);
    }

    public zd6 observePanelId() {
        return panelId;
    }

    public static class ReloadCombiner {
        public final SpeedNavigationConfig config;
        public final long reloadTime;
        public final long creationTime;

        public ReloadCombiner(SpeedNavigationConfig config, long reloadTime) {
            this.config = config;
            this.reloadTime = reloadTime;
            this.creationTime = System.currentTimeMillis();
        }

        public boolean shouldRefreshArticles() {
            Timber.d("SpeedNavigationViewModel, shouldRefreshArticles" + (reloadTime - creationTime));
            // True only when the reload time falls in the same whole second as creation. For
            // example, 12400 and 12900 give 12 == 12, so true. 12900 and 13100 give 12 != 13, so
            // false. A config change with an old reload time gives false.
            return (reloadTime / 1000) == (creationTime / 1000);
        }
    }

    public static class Factory extends uwb {

        private final vo9 scheduler = gp9.c,
                observerScheduler = bp.a(),
                delayScheduler = gp9.b;
        private final int debounceTime = 500;
        private final SpeedNavigationRepository repository;
        private final SpeedNavigationInteractor apiInteractor;

        public Factory() {
            repository = new SpeedNavigationRepositoryImpl(UserProvider.getUserProvider(Application.getAppContext()));
            apiInteractor = new SpeedNavigationInteractorImpl();
        }

        @Override
        public <T extends nwb> T create(Class<T> modelClass) {
            // Every created model gets its own config interactor, while the repository and
            // apiInteractor are shared by all models from this factory.
            SpeedNavigationConfigInteractor configInteractor = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(), Application.getGson(), true);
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
