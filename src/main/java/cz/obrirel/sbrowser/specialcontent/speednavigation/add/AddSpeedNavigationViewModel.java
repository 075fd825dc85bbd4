package cz.obrirel.sbrowser.specialcontent.speednavigation.add;

import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SharedPrefSpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationConfigInteractor;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationRepository;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationRepositoryImpl;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationUtils;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.cn3;
import unnamed.d8d;
import unnamed.di2;
import unnamed.er6;
import unnamed.f1d;
import unnamed.gp9;
import unnamed.gs7;
import unnamed.hq;
import unnamed.ks7;
import unnamed.mb4;
import unnamed.nwb;
import unnamed.qn0;
import unnamed.qt7;
import unnamed.rs7;
import unnamed.s06;
import unnamed.ts7;
import unnamed.ud7;
import unnamed.us1;
import unnamed.uwb;
import unnamed.zd6;

/**
 * Turns the typed query into AddSpeedNavigationState values and adds items to the speed navigation
 * config.
 */
public class AddSpeedNavigationViewModel extends hq {
    private final SpeedNavigationConfigInteractor configInteractor;
    private final ud7 state = new ud7();
    private final us1 compositeDisposable = new us1();
    private final qn0 querySubject;

    public AddSpeedNavigationViewModel(Application application, SpeedNavigationRepository repository, SpeedNavigationConfigInteractor configInteractor, String defaultQuery) {
        super(application);
        this.configInteractor = configInteractor;

        // creates querySubject with the default query as its first value
        qn0 sub = new qn0();
        d8d.f(defaultQuery, "defaultValue is null");
        sub.d.lazySet(defaultQuery);
        querySubject = sub;

        // Queries pass through a 300 ms window before searching.
        rs7 debounced = querySubject.d(300L, TimeUnit.MILLISECONDS, gp9.b);
        gs7 source = new ts7(new ts7(new ts7(debounced, new cn3(3), 1), new cn3(4), 1), f1d.a, 0)
                .l(query -> searchItems(configInteractor, repository, (String) query))
                .k(gp9.c);
        s06 observer = new s06(
            addSpeedNavigationState -> state.postValue(addSpeedNavigationState),
            new di2(14),
            f1d.c
        );
        // The subscription is kept in compositeDisposable so onCleared can dispose it.
        source.i(observer);
        compositeDisposable.b(observer);
    }

    public zd6 observeState() {
        return state;
    }

    public void onAddClicked() {
        String query = (String) querySubject.m();
        // The title is built from the query itself by createTitle and then createTitleWithoutTLD.
        // The domain comes from the same query.
        configInteractor.addItem(getTitleFromUrl((AddSpeedNavigationState) state.getValue(), query),
                query,Utils.getDomainFromUrl(query), SpeedNavigationItem.DEFAULT_COLOR);
        // The URL is sent through strToMD5, not as raw text; "path" tells this add apart from the
        // "select" path.
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_ADD.addParam("url", Utils.strToMD5(query)).addParam("path", "search"));
    }

    @Override
    public void onCleared() {
        // The search chain is disposed before the interactor is cleared.
        compositeDisposable.d();
        configInteractor.clear();
    }

    public void onItemSelected(SpeedNavigationItem item) {
        configInteractor.addItem(item.title, item.url,item.domain,item.dominantColor);
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_ADD.addParam("url", Utils.strToMD5(item.url)).addParam("path", "select"));
    }

    public void onQueryChanged(String query) {
        querySubject.b(query);
    }

    /**
     * Example: "example.com" enables adding and shows as a query result. "hello world" shows as a
     * query result but does not match WEB_URL. An empty query gives neither.
     */
    private AddSpeedNavigationState createState(List<SpeedNavigationItem> tiles, String query, boolean isDefaultQuery) {
        boolean isEmpty = TextUtils.isEmpty(query);
        boolean isUrl = !isEmpty && Patterns.WEB_URL.matcher(query).matches();
        return new AddSpeedNavigationState(tiles, isUrl, !isEmpty, query, isDefaultQuery);
    }

    private String getTitleFromUrl(AddSpeedNavigationState state, String url) {
        return SpeedNavigationUtils.createTitleWithoutTLD(SpeedNavigationUtils.createTitle(url));
    }

    private qt7 selectItems(String query, SpeedNavigationRepository repository, SpeedNavigationConfig config) {
        // While no state has been stored yet, even a non-empty default query loads the most
        // visited items instead of a search.
        if (!TextUtils.isEmpty(query) && state.getValue() != null) {
            return repository.query(query, config);
        }
        else {
            return repository.getMostVisitedItems(config);
        }
    }

    /**
     * Only the first config emitted is taken, so config changes do not rerun a search that has
     * already started.
     */
    private qt7 searchItems(SpeedNavigationConfigInteractor interactor, SpeedNavigationRepository repository, String query) {
        gs7 flow = interactor.getConfig();
        ks7 source = new ks7(flow, null, 1);
        er6 items = new er6(source, config -> selectItems(query, repository, (SpeedNavigationConfig) config), 2);
        mb4 mapper = new mb4() {
            @Override
            @SuppressWarnings("unchecked")
            public Object apply(Object list) {
                // Read when the results arrive, not when the query came in.
                boolean isDefaultQuery = AddSpeedNavigationViewModel.this.state.getValue() == null;
                return AddSpeedNavigationViewModel.this.createState((List<SpeedNavigationItem>) list, query, isDefaultQuery);
            }
        };
        return new ts7(items, mapper, 1);
    }

    /**
     * The repository and interactor are built once per Factory. Every view model created from it
     * shares them.
     */
    public static class Factory extends uwb {

        private final SpeedNavigationRepository repository;
        private final SpeedNavigationConfigInteractor configInteractor;
        private final String defaultQuery;

        public Factory(String defaultQuery, boolean ignoreConfig) {
            this.repository = new SpeedNavigationRepositoryImpl(UserProvider.getUserProvider(Application.getAppContext()));
            this.configInteractor = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(),
                    Application.getGson(), ignoreConfig);
            this.defaultQuery = defaultQuery;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends nwb> T create(@NonNull Class<T> modelClass) {
            return (T) new AddSpeedNavigationViewModel(
                    (Application) Application.getAppContext(),
                    repository,
                    configInteractor,
                    defaultQuery
            );
        }
    }
}
