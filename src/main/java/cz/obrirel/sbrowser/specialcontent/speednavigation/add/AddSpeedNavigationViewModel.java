/*
 * Turns the user's typed query into screen states and saves the entries the user chooses. Each
 * query goes into a BehaviorSubject seeded with the default query, is debounced, trimmed and
 * de-duplicated, and then looked up in the repository with the current config. The resulting
 * AddSpeedNavigationState is posted to LiveData for the view. Adding an item, either from the
 * typed URL or from a selected suggestion, goes through the config interactor and is logged to
 * analytics. onCleared ends the query pipeline and clears the interactor.
 */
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

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import cz.obrirel.sbrowser.logging.Timber;

public class AddSpeedNavigationViewModel extends AndroidViewModel {
    private final SpeedNavigationConfigInteractor configInteractor;
    private final MutableLiveData<AddSpeedNavigationState> state = new MutableLiveData<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds the latest raw query; onAddClicked reads it directly, so it sees text that has not yet
     * passed the debounce or the trim.
     */
    private final BehaviorSubject<String> querySubject;

    public AddSpeedNavigationViewModel(Application application, SpeedNavigationRepository repository, SpeedNavigationConfigInteractor configInteractor, String defaultQuery) {
        super(application);
        this.configInteractor = configInteractor;

        // creates querySubject with the default query as its first value
        querySubject = BehaviorSubject.createDefault(defaultQuery);

        // Example: typing "a" and then "ab" within 300 ms searches only "ab", and "ab " followed
        // by "ab" searches once, because the trimmed values are equal. switchMap drops the search
        // for an older query when a newer one arrives.
        Observable<AddSpeedNavigationState> source = querySubject
                .debounce(300L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map(String::trim)
                .distinctUntilChanged()
                .switchMap(query -> searchItems(configInteractor, repository, query))
                .subscribeOn(Schedulers.io());
        // postValue is used because states are produced on background schedulers; errors are only
        // logged, and after an error the stream stops producing states.
        Disposable observer = source.subscribe(state::postValue, throwable -> Timber.e(throwable));
        compositeDisposable.add(observer);
    }

    public LiveData<AddSpeedNavigationState> observeState() {
        return state;
    }

    /**
     * The URL, title and domain are all derived from the untrimmed query text, and the entry gets
     * the default color.
     */
    public void onAddClicked() {
        String query = querySubject.getValue();
        configInteractor.addItem(getTitleFromUrl(state.getValue(), query),
                query,Utils.getDomainFromUrl(query), SpeedNavigationItem.DEFAULT_COLOR);
        // The URL is logged as an MD5 hash, not as plain text.
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_ADD.addParam("url", Utils.strToMD5(query)).addParam("path", "search"));
    }

    @Override
    public void onCleared() {
        // Disposing here stops the debounce and search chain, so no state is posted after the
        // ViewModel is gone.
        compositeDisposable.dispose();
        configInteractor.clear();
    }

    public void onItemSelected(SpeedNavigationItem item) {
        configInteractor.addItem(item.title, item.url,item.domain,item.dominantColor);
        Analytics.logEvent(AnalyticsEvent.EVENT_SPEED_NAVIGATION_ADD.addParam("url", Utils.strToMD5(item.url)).addParam("path", "select"));
    }

    public void onQueryChanged(String query) {
        querySubject.onNext(query);
    }

    /**
     * Both flags depend only on the query: an empty query gives most-visited mode with adding
     * turned off.
     */
    private AddSpeedNavigationState createState(List<SpeedNavigationItem> tiles, String query, boolean isDefaultQuery) {
        boolean isEmpty = TextUtils.isEmpty(query);
        boolean isUrl = !isEmpty && Patterns.WEB_URL.matcher(query).matches();
        return new AddSpeedNavigationState(tiles, isUrl, !isEmpty, query, isDefaultQuery);
    }

    private String getTitleFromUrl(AddSpeedNavigationState state, String url) {
        return SpeedNavigationUtils.createTitleWithoutTLD(SpeedNavigationUtils.createTitle(url));
    }

    private Observable<List<SpeedNavigationItem>> selectItems(String query, SpeedNavigationRepository repository, SpeedNavigationConfig config) {
        // Until a first state has been posted, most visited items are fetched even when the query
        // is not empty, so the first lookup for a non-empty default query returns most visited
        // items.
        if (!TextUtils.isEmpty(query) && state.getValue() != null) {
            return repository.query(query, config);
        }
        else {
            return repository.getMostVisitedItems(config);
        }
    }

    private Observable<AddSpeedNavigationState> searchItems(SpeedNavigationConfigInteractor interactor, SpeedNavigationRepository repository, String query) {
        // Only the first config value is used for each query; later config changes have no effect
        // on that search.
        return interactor.getConfig()
                .firstOrError()
                .flatMapObservable(config -> selectItems(query, repository, config))
                .map(list -> {
                    // This reads the LiveData at mapping time, so only states built before any
                    // value has been posted count as coming from the default query.
                    boolean isDefaultQuery = state.getValue() == null;
                    return createState(list, query, isDefaultQuery);
                });
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final SpeedNavigationRepository repository;
        private final SpeedNavigationConfigInteractor configInteractor;
        private final String defaultQuery;

        /**
         * The repository and interactor are built once here, and every ViewModel this factory
         * creates uses these same instances.
         */
        public Factory(String defaultQuery, boolean ignoreConfig) {
            this.repository = new SpeedNavigationRepositoryImpl(UserProvider.getUserProvider(Application.getAppContext()));
            this.configInteractor = new SharedPrefSpeedNavigationConfigInteractor(Application.getAppContext(),
                    Application.getGson(), ignoreConfig);
            this.defaultQuery = defaultQuery;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The cast is unchecked: it always returns an AddSpeedNavigationViewModel, whatever
            // class was requested.
            return (T) new AddSpeedNavigationViewModel(
                    (Application) Application.getAppContext(),
                    repository,
                    configInteractor,
                    defaultQuery
            );
        }
    }
}
