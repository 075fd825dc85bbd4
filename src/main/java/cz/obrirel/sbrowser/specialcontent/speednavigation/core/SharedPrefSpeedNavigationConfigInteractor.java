/*
 * Keeps the speed navigation config (the spots list plus blocked domains) as JSON in
 * SharedPreferences, publishes it through a BehaviorSubject, and mirrors every edit into a
 * favorites directory marked special "speed-dial-items". LiveData for the current user's speed
 * dial directory and items drive rebuilding. When either one changes, postConfig reads the stored
 * JSON, or a default of empty slots, and replaces the spots with the database items when they are
 * present. The public mutators copy the current config, change the copy, apply the change to the
 * favorites database and persist the copy. Persisting does not emit; new values reach subscribers
 * only when the LiveData observers or a new subscription call postConfig.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.FavoritesUtils;
import cz.obrirel.sbrowser.icc.Icc;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.Favorite;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO;
import cz.obrirel.sbrowser.panels.refaktor.utils.livedata.LiveDataExtKt;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.user.UserProvider;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlin.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class SharedPrefSpeedNavigationConfigInteractor implements SpeedNavigationConfigInteractor {
    /**
     * SharedPreferences file name; the config JSON is the only key this class writes to it.
     */
    public static final String SP_SPEED_NAV_NAME = "sp_speed_nav";
    private final Gson gson;
    /**
     * Holds the last config built by postConfig and replays it to new subscribers. The mutators
     * read its value as the base for their copies, so they need at least one emission first.
     */
    private final BehaviorSubject<SpeedNavigationConfig> configSubject = BehaviorSubject.create();

    private static final String TAG = "SharedPrefSpeedNavigationConfigInteractor";

    /**
     * Reacts to a change of active user by re-pointing the LiveData observers at that user's
     * directory and items.
     */
    private final Observer<SznUser> userObserver = this::observeCurrentUser;

    /**
     * On login or logout the stored JSON is wiped, so the next postConfig falls back to the
     * default config. On logout the default slot count is also refetched for the now-current user.
     */
    private final Observer<Pair<SznUser, Icc.IccEvent>> userActionObserver = new Observer<Pair<SznUser, Icc.IccEvent>>() {
        @Override
        public void onChanged(Pair<SznUser, Icc.IccEvent> sznUserIccEventPair) {
            Icc.IccEvent action = sznUserIccEventPair.getSecond();
            int event = action.event;
            if (event == Application.ICC_LOGIN_USER || event == Application.ICC_LOGOUT_USER) {
                sharedPreferences.edit().clear().apply();
            }
            if (event == Application.ICC_LOGOUT_USER) {
                // Unlike obtainSpeedDialDefaultCount, a zero count is stored here as is, which
                // makes the next default config empty.
                CompletableFuture.supplyAsync(
                        () -> BaseDatabase2.getInstance().historyDAO().getSpeedDialItemDefaultCount(userProvider.getCurrentRusId()),
                        SPEED_DIAL_COUNT_EXECUTOR).thenAccept(integer -> {
                    speedDialItemDefaultCount = integer;
                });
            }
        }
    };

    private final Observer<Favorite> speedDialDirectoryObserver =
            this::handleDirectoryChanged;
    private final Observer<List<Favorite>> speedDialItemsObserver = this::sortAndCleanItems;

    private final FavoriteDAO favoriteDAO;
    /**
     * Number of empty slots in the default config. It is written from the count executor's
     * callbacks and read by createDefaultConfigJson.
     */
    private int speedDialItemDefaultCount;
    /**
     * Static and single-threaded, so count queries from every instance run one at a time in
     * submission order.
     */
    private static final ExecutorService SPEED_DIAL_COUNT_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Used both as the title of the created directory and as the prefix matched when renaming an
     * older directory.
     */
    private static final String SPEED_DIAL_DIRECTORY_NAME = "Rychlá volba";
    private static final String KEY_SPEED_NAV_CONFIG = "speed_nav_config";
    private final SpeedNavigationRepositoryImpl speedNavigationRepository;
    private final SharedPreferences sharedPreferences;

    private UserProvider userProvider;
    private LiveData<Favorite> speedDialDirectory;
    private LiveData<List<Favorite>> speedDialItems;
    /**
     * Held weakly, so each context.get() may yield null once the context is collected.
     */
    private WeakReference<Context> context;

    public SharedPrefSpeedNavigationConfigInteractor(Context context, Gson gson, boolean listenForUserChanges) {
        this.context = new WeakReference<>(context);
        this.userProvider = UserProvider.getUserProvider(context);
        this.speedNavigationRepository = new SpeedNavigationRepositoryImpl(userProvider);
        this.favoriteDAO = BaseDatabase.getInstance().favoriteDAO();
        this.gson = gson;
        this.sharedPreferences = context.getSharedPreferences(SP_SPEED_NAV_NAME, Context.MODE_PRIVATE);
        // Without these observers observeCurrentUser never runs, the LiveData fields stay null,
        // and postConfig returns without emitting.
        if (listenForUserChanges) {
            userProvider.getActiveUser().observeForever(userObserver);
            userProvider.getUserAction().observeForever(userActionObserver);
        }
    }

    /**
     * Creates a plain directory with no special marker and adds each item to it, passing the
     * item's domain in the URL position.
     */
    private static Favorite migrateSpeedDialItemsIntoFavorites(Context context, List<SpeedNavigationItem> speedNavigationItemList) {
        Favorite savedDirectory = factorySpeedDialDirectoryAtDatabase(context);
        speedNavigationItemList.forEach(item -> saveInto(context, savedDirectory, item));
        return savedDirectory;
    }

    private void addToBlackList(SpeedNavigationConfig config, String domain) {
        config.blockedDomains.add(domain);
    }

    /**
     * Makes sure a directory marked "speed-dial-items" exists for the current user and fills it
     * from the given config. A null user id is looked up as -1. Trace: a directory with a null
     * special gets renamed first, but the local variable still has a null special, so a new marked
     * directory is inserted as well.
     */
    private Favorite alreadyExist(SpeedNavigationConfig config) {
        BaseDatabase instance = BaseDatabase.getInstance();
        Integer currentRusId = userProvider.getCurrentRusId();
        Favorite speedDialDirectory = instance.favoriteDAO().getSpeedDialDirectory(Optional.ofNullable(currentRusId).orElse(-1));
        //audit Rychla volba existuje ale nema special
        if (speedDialDirectory != null && speedDialDirectory.getSpecial() == null) {
            // Renames the unmarked directory to a numbered title, so the new directory can take
            // the plain name.
            instance.runInTransaction(new UpdateUserSpeedDialDirectoryCallable(instance, Optional.ofNullable(currentRusId).orElse(-1), speedDialDirectory));
        }
        //audit pokud se updatem neopravi zkonci s error tak se vytvari novy directory
        if (speedDialDirectory == null || !"speed-dial-items".equals(speedDialDirectory.getSpecial())) {
            // On a name conflict the callable returns the existing conflicting favorite instead of
            // failing.
            speedDialDirectory = instance.runInTransaction(new InsertAppSpeedDialDirectoryCallable(context.get()));
        }
        Favorite directory = speedDialDirectory;
        // Adds each config item to the directory; items that already exist there are skipped
        // inside restoreItems.
        instance.runInTransaction(() -> this.syncItems(config, directory));
        return speedDialDirectory;
    }

    private static SpeedNavigationItem convert(Favorite item) {
        return new SpeedNavigationItem(item.getTitle(), item.getUrl(), item.getDomain(), item.getColor());
    }

    private String createDefaultConfigJson() {
        // Arrays.asList over a new array gives speedDialItemDefaultCount null elements. For
        // example, a count of 8 yields 8 empty slots and no blocked domains.
        LinkedList<SpeedNavigationItem> defaultSpeedNavigationItems =
                new LinkedList<>(Arrays.asList(new SpeedNavigationItem[speedDialItemDefaultCount]));
        SpeedNavigationConfig config = new SpeedNavigationConfig(Collections.emptyList(), defaultSpeedNavigationItems);
        return gson.toJson(config);
    }

    /**
     * A directory change rebuilds and emits the config, then persists whatever the subject now
     * holds.
     */
    private void handleDirectoryChanged(Favorite favorite) {
        initSubjects();
        saveConfig(configSubject.getValue());
    }

    /**
     * Each new subscription triggers a rebuild, so a subscriber sees the stored state even when no
     * LiveData has changed.
     */
    private void onSubscribed(Disposable disposable) {
        initSubjects();
    }

    private void initSubjects() {
        postConfig();
    }

    /**
     * The user id is null for no user. If PersistentConfig has no default items yet, the count is
     * fetched after the next history insert and the default JSON is regenerated. Otherwise the
     * count is fetched without touching stored JSON.
     */
    private void observeCurrentUser(SznUser u) {
        Integer currentRusId = u == null ? null : u.getUserId();
        if (PersistentConfig.getInstance(context.get()).getDefaultRVItems().isEmpty()) {
            BaseDatabase2 instance = BaseDatabase2.getInstance();
            LiveData<History> insertEvent = instance.historyDAO().getInsertEvent();
            LiveDataExtKt.observeOnce(insertEvent, history -> onHistoryInserted(currentRusId, history));
        } else {
            obtainSpeedDialDefaultCount(currentRusId, false);
        }
        // Observers are detached from the previous user's LiveData before attaching, because
        // observeForever registrations stay until explicitly removed.
        if (speedDialDirectory != null) {
            speedDialDirectory.removeObserver(speedDialDirectoryObserver);
        }
        if (speedDialItems != null) {
            speedDialItems.removeObserver(speedDialItemsObserver);
        }
        speedDialDirectory = favoriteDAO.getSpeedDialDirectoryLiveData(currentRusId);
        speedDialItems = favoriteDAO.getSpeedDialItemsLiveData(currentRusId);
        speedDialDirectory.observeForever(speedDialDirectoryObserver);
        speedDialItems.observeForever(speedDialItemsObserver);
    }

    /**
     * Runs the count query on the shared executor. With regenerate true, the stored JSON is
     * dropped once a new count arrives.
     */
    private void obtainSpeedDialDefaultCount(Integer u, boolean regenerate) {
        CompletableFuture.supplyAsync(() -> BaseDatabase2.getInstance().historyDAO().getSpeedDialItemDefaultCount(u), SPEED_DIAL_COUNT_EXECUTOR)
                .thenAccept(integer -> {
                    // A zero count is ignored, so the previous count and the stored config stay in
                    // place.
                    if (integer != 0) {
                        speedDialItemDefaultCount = integer;
                        if (regenerate) {
                            regenerateDefaultConfigJson();
                        }
                    }
                });
    }

    private void onHistoryInserted(Integer currentRusId, History history) {
        obtainSpeedDialDefaultCount(currentRusId, true);
    }

    private void regenerateDefaultConfigJson() {
        // commit writes synchronously, so postConfig on the next line reads the removed key and
        // builds the default from the new count.
        sharedPreferences.edit().putString(KEY_SPEED_NAV_CONFIG, null).commit();
        postConfig();
    }

    /**
     * Does nothing until observeCurrentUser has set both LiveData fields. The default JSON is
     * built on every call, even when a stored value exists.
     */
    private void postConfig() {
        if (speedDialDirectory == null || speedDialItems == null) {
            return;
        }
        String jsonConfig = sharedPreferences.getString(KEY_SPEED_NAV_CONFIG, createDefaultConfigJson());
        SpeedNavigationConfig config = gson.fromJson(jsonConfig, SpeedNavigationConfig.class);
        List<Favorite> dbSpeedDialItems = speedDialItems.getValue();
        Favorite parentDirectory = speedDialDirectory.getValue();
        // A null list means the items LiveData has not delivered a value yet. Any pinned spot in
        // the stored config then triggers creation and filling of the marked directory.
        if (dbSpeedDialItems == null) {
            if (config.spots.stream().filter(Objects::nonNull).anyMatch(SharedPrefSpeedNavigationConfigInteractor::isPinned)) {
                onTryMigrate(null, config);
            }
        }
        // Once the marked directory and its items are loaded, the database is the source of the
        // spots and the stored spots are discarded.
        if (parentDirectory != null && "speed-dial-items".equals(parentDirectory.getSpecial()) && dbSpeedDialItems != null) {
            config.spots.clear();
            config.spots.addAll(dbSpeedDialItems.stream().map(SharedPrefSpeedNavigationConfigInteractor::convert).collect(Collectors.toList()));
        }
        configSubject.onNext(config);
    }

    private void deleteFavoriteBody(Favorite d) {
        FavoritesUtils.delete(context.get(), d);
    }

    private static boolean hasNoDomain(Favorite directoryItem) {
        return directoryItem.getDomain() == null;
    }

    private static void logGetConfigError(Throwable throwable) {
        Log.e(TAG, "getConfig.doOnSubscribe", throwable);
    }

    /**
     * A ConflictException for an already present item is swallowed, so re-syncing the same config
     * adds nothing twice.
     */
    private void restoreItems(Favorite newDirectory, List<SpeedNavigationItem> restoredItems) {
        restoredItems.forEach(item -> {
            try {
                FavoritesUtils.add(context.get(), item.title, item.url, item.dominantColor, newDirectory);
            } catch (FavoritesUtils.ConflictException ignore) {
            }
        });
    }

    /**
     * Appends the item to a copy of the config. With no marked directory, alreadyExist creates one
     * and syncs the whole copy, including the new item. The copy is saved even when the add
     * conflicts and only a toast is shown.
     */
    @Override
    public void addItem(String title, String url, String domain, int color) {
        SpeedNavigationConfig config = SpeedNavigationConfig.copy(configSubject.getValue());
        config.spots.add(new SpeedNavigationItem(
                title,
                url,
                domain,
                color
        ));
        Favorite favorite = speedDialDirectory.getValue();
        if (favorite == null || !"speed-dial-items".equals(favorite.getSpecial())) {
            alreadyExist(config);
        } else {
            try {
                FavoritesUtils.add(context.get(), title, url, color, favorite);
            } catch (FavoritesUtils.ConflictException e) {
                Log.e(TAG, "addItem: ", e);
                Toast.makeText(context.get(), R.string.speed_dial_item_already_exist, Toast.LENGTH_SHORT).show();
            }
        }
        saveConfig(config);
    }

    private void syncItems(SpeedNavigationConfig config, Favorite directory) {
        // Errors from the item stream are dropped by the empty handler. restoreItems skips items
        // that already exist. The subscription blocks until completion or error.
        speedNavigationRepository.getItems(config).blockingSubscribe(list -> restoreItems(directory, list), error -> {
        });
    }

    /**
     * Removes every observer registered by the constructor and by observeCurrentUser. It
     * dereferences both LiveData fields, so they must have been set.
     */
    @Override
    public void clear() {
        userProvider.getActiveUser().removeObserver(userObserver);
        userProvider.getUserAction().removeObserver(userActionObserver);
        speedDialDirectory.removeObserver(speedDialDirectoryObserver);
        speedDialItems.removeObserver(speedDialItemsObserver);
    }

    /**
     * distinctUntilChanged drops a config that is equal to the previous emission, as judged by
     * SpeedNavigationConfig equality.
     */
    @Override
    public Observable<SpeedNavigationConfig> getConfig() {
        return configSubject
                .doOnSubscribe(this::onSubscribed)
                .doOnError(SharedPrefSpeedNavigationConfigInteractor::logGetConfigError)
                .distinctUntilChanged();
    }

    /**
     * Removes the item at index from and reinserts it at index to, counted after the removal. With
     * no directory, the sync in alreadyExist writes the already reordered spots. Otherwise the
     * favorites listing is reordered with the same indexes, which assumes it lines up with the
     * spots.
     */
    @Override
    public void moveItem(SpeedNavigationItem spot, int from, int to) {
        SpeedNavigationConfig config = SpeedNavigationConfig.copy(configSubject.getValue());
        List<SpeedNavigationItem> spots = config.spots;
        SpeedNavigationItem moveItem = spots.remove(from);
        spots.add(to, moveItem);
        Favorite parent = speedDialDirectory.getValue();
        if (parent == null) {
            alreadyExist(config);
        } else {
            List<Favorite> listOfFavorite = FavoritesUtils.list(speedDialDirectory.getValue(), userProvider.getCurrentRusId(), true);
            FavoritesUtils.move(listOfFavorite, from, to);
        }
        saveConfig(config);
    }

    /**
     * Works on a copy so that syncing does not change the emitted config.
     */
    @Override
    public void onTryMigrate(Runnable action) {
        SpeedNavigationConfig copy = SpeedNavigationConfig.copy(configSubject.getValue());
        onTryMigrate(action, copy);
    }

    /**
     * Ensures the marked directory exists, then waits for the first non-null directory value, runs
     * action once and detaches. If the LiveData field was never set, the exception is logged and
     * action does not run.
     */
    private void onTryMigrate(Runnable action, SpeedNavigationConfig copy) {
        alreadyExist(copy);
        try {
            LiveData<Favorite> directory = speedDialDirectory;
            // observeForever delivers an already present value at once, so action can run before
            // this method returns.
            directory.observeForever(new Observer<Favorite>() {
                @Override
                public void onChanged(Favorite favorite) {
                    if (favorite == null) {
                        return;
                    }
                    if (action != null) {
                        action.run();
                    }
                    directory.removeObserver(this);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onTryMigrate: ", e);
            return;
        }
    }

    /**
     * Replaces the slot at index to. A favorite with the same URL is moved to that position.
     * Otherwise a new favorite is added, the directory is listed again, and the last entry is
     * moved to the position.
     */
    @Override
    public void pinItem(SpeedNavigationItem itemToPin, int to) {
        SpeedNavigationConfig config = SpeedNavigationConfig.copy(configSubject.getValue());
        config.spots.set(to, itemToPin);
        Favorite parent = speedDialDirectory.getValue();
        if (parent == null) {
            parent = alreadyExist(config);
        }
        List<Favorite> listOfFavorite = FavoritesUtils.list(parent, userProvider.getCurrentRusId(), true);
        Optional<Favorite> find = listOfFavorite.stream().filter(f -> isSameUrlOnPin(itemToPin, f)).findFirst();
        if (find.isPresent()) {
            FavoritesUtils.move(listOfFavorite, listOfFavorite.indexOf(find.get()), to);
        } else {
            FavoritesUtils.add(context.get(), itemToPin.title, itemToPin.url, itemToPin.dominantColor, parent);
            listOfFavorite = FavoritesUtils.list(parent, userProvider.getCurrentRusId(), true);
            // This assumes the freshly added favorite is last in the sorted listing. For example,
            // with 5 entries it is moved from index 4 to index to.
            FavoritesUtils.move(listOfFavorite, listOfFavorite.size() - 1, to);
        }
        saveConfig(config);
    }

    /**
     * apply persists asynchronously and emits nothing; subscribers are updated only by a later
     * postConfig.
     */
    private void saveConfig(SpeedNavigationConfig config) {
        String newJson = gson.toJson(config);
        sharedPreferences.edit().putString(KEY_SPEED_NAV_CONFIG, newJson).apply();
    }

    /**
     * A position of -1 removes the first equal item; any other value removes by index. In both
     * branches the item's domain is added to blockedDomains.
     */
    @Override
    public void removeItem(SpeedNavigationItem item, int position) {
        SpeedNavigationConfig config = SpeedNavigationConfig.copy(configSubject.getValue());
        if (position != -1) {
            config.spots.remove(position);
        } else {
            config.spots.remove(item);
        }
        // With no directory, the config after removal is synced into a new one. With a directory,
        // only the first favorite with the same URL is deleted.
        if (speedDialDirectory.getValue() == null) {
            addToBlackList(config, item.domain);
            alreadyExist(config);
        } else {
            FavoritesUtils.list(speedDialDirectory.getValue(), userProvider.getCurrentRusId(), true)
                    .stream()
                    .filter($ -> isSameUrlOnRemove(item, $))
                    .findFirst()
                    .ifPresent(this::deleteFavoriteBody);
            addToBlackList(config, item.domain);
        }
        saveConfig(config);
    }

    /**
     * Adds the favorite back and moves it from the end of the listing to position. The current
     * config is saved unchanged, and the domain stays in blockedDomains.
     */
    @Override
    public void undoRemove(SpeedNavigationItem item, int position) {
        Favorite parent = speedDialDirectory.getValue();
        FavoritesUtils.add(context.get(), item.title, item.url, item.dominantColor, parent);
        List<Favorite> listOfFavorite = FavoritesUtils.list(parent, userProvider.getCurrentRusId(), true);
        FavoritesUtils.move(listOfFavorite, listOfFavorite.size() - 1, position);
        saveConfig(configSubject.getValue());
    }

    private static boolean isPinned(SpeedNavigationItem item) {
        return item.isPinned;
    }

    private static boolean isSameUrlOnPin(SpeedNavigationItem item, Favorite favoriteItem) {
        return Objects.equals(favoriteItem.getUrl(), item.url);
    }

    private static boolean isSameUrlOnRemove(SpeedNavigationItem item1, Favorite item) {
        return Objects.equals(item.getUrl(), item1.url);
    }

    /**
     * The list is the LiveData's current value, so sorting and filtering it in place changes what
     * postConfig then reads through getValue. Favorites without a domain never become spots.
     */
    private void sortAndCleanItems(List<Favorite> items) {
        FavoritesUtils.sort(items, false);
        items.removeIf(SharedPrefSpeedNavigationConfigInteractor::hasNoDomain);
        postConfig();
        saveConfig(configSubject.getValue());
    }

    /**
     * Adds a top-level directory with no URL, color 0 and no special marker.
     */
    private static Favorite factorySpeedDialDirectoryAtDatabase(Context context) {
        return FavoritesUtils.add(context, SPEED_DIAL_DIRECTORY_NAME, null, 0, null);
    }

    private static void saveInto(Context context, Favorite directory, SpeedNavigationItem item) {
        FavoritesUtils.add(
                context,
                item.title,
                item.domain,
                item.dominantColor,
                directory);
    }

    /**
     * Renames a found directory to one number above the highest numbered "Rychlá volba" title for
     * the user. It returns null when no top-level title matches the prefix.
     */
    public static final class UpdateUserSpeedDialDirectoryCallable implements Callable<Favorite> {
        private final Favorite directory;
        private final int rusId;
        private final BaseDatabase instance;

        public UpdateUserSpeedDialDirectoryCallable(BaseDatabase instance, int rusId, Favorite directory) {
            this.instance = instance;
            this.rusId = rusId;
            this.directory = directory;
        }

        @Override
        public Favorite call() {
            // rusId -1 stands for no user and becomes an IS NULL test. Sorting by length first
            // puts "Rychlá volba (10)" ahead of "Rychlá volba (9)", which plain descending title
            // order would not.
            String query = "parentKey IS NULL AND title LIKE 'Rychlá volba%' AND rusId "
                    + (rusId == -1 ? "IS NULL" : String.format("= %d", rusId))
                    + " ORDER BY length(title) DESC, title DESC";
            //always sorted DESC
            Favorite existingDirectory = instance.favoriteDAO().getItemByQuery(query);
            if (existingDirectory != null) {
                // Example: a top match of "Rychlá volba (3)" renames the directory "Rychlá volba
                // (4)". A match without a number, such as the plain name, gives "Rychlá volba
                // (1)".
                Pattern p = Pattern.compile("Rychlá volba \\((\\d+)\\)");
                Matcher m = p.matcher(existingDirectory.getTitle());
                if (m.matches()) {
                    String numericSuffix = m.group(1);
                    String directoryName = String.format("%s (%d)", SPEED_DIAL_DIRECTORY_NAME, Integer.parseInt(numericSuffix) + 1);
                    return FavoritesUtils.update(directory, directoryName, null, null, true);
                } else {
                    String directoryName = String.format("%s (%d)", SPEED_DIAL_DIRECTORY_NAME, 1);
                    return FavoritesUtils.update(directory, directoryName, null, null, true);
                }
            }
            return null;
        }
    }

    /**
     * Inserts the top-level marked directory, keeping the context weakly like the enclosing class.
     */
    public static final class InsertAppSpeedDialDirectoryCallable implements Callable<Favorite> {
        private final WeakReference<Context> context;

        public InsertAppSpeedDialDirectoryCallable(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public Favorite call() {
            try {
                return FavoritesUtils.add(context.get(), SPEED_DIAL_DIRECTORY_NAME, null, 0, null, "speed-dial-items");
            } catch (FavoritesUtils.ConflictException conflictException) {
                // On a name conflict, the first conflicting favorite is returned as the directory.
                return conflictException.conflicted.get(0);
            }
        }
    }
}
