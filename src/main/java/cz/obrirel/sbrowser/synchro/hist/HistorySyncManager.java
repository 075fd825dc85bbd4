/*
 * Keeps browsing history synchronised with the signed-in account through a lazily created
 * singleton built on SyncManagerImpl. A sync can start from requestSync, which needs sync enabled,
 * an account, and at least SYNC_TIME_THRESHOLD since the last sync. It can also start from
 * enable(true), or from a database observer that fires once enough unsynced changes pile up. After
 * an internal sync, the device ids found in the synced history pick the mode: two or more devices
 * mean normal sync, while fewer mean sample mode, which re-mirrors local history and syncs again
 * at most every SYNC_MODE_SAMPLE_SINCE_LAST_SYNC_THRESHOLD. The last-sync timestamp kept in
 * SyncMetaStorage per tree name and rusId drives both time checks.
 */
package cz.obrirel.sbrowser.synchro.hist;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.database.Cursor;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.dao.HistoryDAO;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree;
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;
import cz.obrirel.sbrowser.synchro.core.SyncInteractor;
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.core.SyncMetaStorage;
import cz.obrirel.sbrowser.synchro.hal.HalTree;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


public class HistorySyncManager extends SyncManagerImpl<HistorySyncConfig> {

    /**
     * Used as the tree name on the server and as part of the SyncMetaStorage key for the last-sync
     * time.
     */
    public final static String SYNC_HISTORY_TREE_NAME = "history";
    /**
     * initDatabaseSubscribor reacts only to database payloads whose tableName equals this value.
     */
    public final static String SYNC_HISTORY_META_TABLE_NAME = "history_changelog";
    /**
     * Key under which the current mode is stored in SyncMetaStorage; login and a successful TTL
     * clear remove it.
     */
    public final static String MODE_KEY_TAG = "history_sync_mode_id";
    /**
     * Stored as the string "1" when two or more device ids are found in the synced history.
     */
    public final static int MODE_SYNC = 1;
    /**
     * Stored as "2" when at most one device id is found; this mode leads to re-mirroring local
     * history.
     */
    public final static int MODE_SAMPLE = 2;

    /**
     * Batch size, also the number of new changelog rows that makes the database observer start a
     * sync.
     */
    private static final int SYNC_BATCH = 50;
    /**
     * Passed as the record limit when local history is replicated into the sync table.
     */
    private static final int SYNC_MODE_SAMPLE_LIMIT = 100;

    /**
     * 1000 * 60 * 5 = 300000 ms between syncs requested through requestSync.
     */
    public static final long SYNC_TIME_THRESHOLD = 1000L * 60L * 5L;   //5 minutes
    /**
     * 1000 * 60 * 60 * 24 * 3 = 259200000 ms between sample-mode re-mirrors.
     */
    public static final long SYNC_MODE_SAMPLE_SINCE_LAST_SYNC_THRESHOLD = 1000L * 60L * 60L * 24L * 3;    //3days

    /**
     * volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile HistorySyncManager mInstance;
    private final HistorySyncDAO historySyncDAO = new HistorySyncDAO();
    private final PersistentConfig persistentConfig = PersistentConfig.getInstance(Application.getAppContext());
    private final HistoryDAO historyDAO = BaseDatabase2.getInstance().historyDAO();

    /**
     * Lower time bound for counting changelog rows; it starts at 0, so the first count covers all
     * rows, and it moves forward each time the observer starts a sync.
     */
    protected volatile long latestSyncStart;

    /**
     * Destroys the current instance so the next getInstance call builds a new one with fresh
     * config.
     */
    public static synchronized void clean() {
        if (mInstance != null) {
            mInstance.onDestroy();
        }
        mInstance = null;
    }

    /**
     * Post-sync chain: list device ids, store the mode, re-mirror and sync again only in sample
     * mode when it is due, then save the sync time. The checkConnections flag is only carried
     * along the chain.
     */
    private Single continueHistorySyncProcess(HistorySyncConfig config, boolean checkConnections) {
        Single start = Single.just(checkConnections);
        Single deviceIds = start.map(b -> listDeviceIdsFor(config, (Boolean) b));
        Single sampleMode = deviceIds.map(devices -> saveSyncModeFromDeviceCount((List) devices));
        Single mirrored = sampleMode.map(b -> applyMirroringIfDueCheck(config, (Boolean) b));
        Single synced = mirrored.flatMap(b -> requestSyncIfTrue(config, (Boolean) b));
        Single timed = synced.map(b -> recordSyncTime(config, (Boolean) b));
        // Errors become false, so callers always get a value; a TimeNotElapsedException ends up
        // here when sample mode is not yet due.
        return timed.onErrorReturn(e -> recordSyncTimeOnError(config, (Throwable) e));
    }

    private boolean deleteSyncTables(HistorySyncConfig config) {
        return historySyncDAO.deleteDeviceHistory(config.getRusId());
    }

    private List<String> getAllDeviceIds(Class serversTable, Integer rusId) {
        SupportSQLiteDatabase db = BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase();

        String historyTableName = historySyncDAO.getTableNameData();


        ArrayList<String> result = new ArrayList<>();
        // Grouping by deviceId returns each id once; e.g. rows from devices A, A, B give [A, B].
        String query = "SELECT deviceId FROM " +
                historyTableName +
                " group by deviceId";

        Cursor devices;

        devices = db.query(query);

        // A null cursor yields an empty list, which the mode logic treats as sample mode.
        if (devices == null) { //handle missing table
            return result;
        }

        while (devices.moveToNext()) {
            result.add(devices.getString(0));
        }

        // Closed here because the cursor is opened directly on the readable database.
        devices.close();

        return result;
    }

    public static HistorySyncManager getInstance() {
        if (mInstance == null) {
            synchronized (HistorySyncManager.class) {
                if (mInstance == null) {
                    // Default wiring: batch 50, 5 minute sync gap, sample limit 100, 3 day sample
                    // gap, and the history JSON helper for uploads.
                    HistorySyncConfig config = ((HistorySyncConfig) new HistorySyncConfig(SYNC_HISTORY_TREE_NAME, SYNC_HISTORY_META_TABLE_NAME, HistorySyncTree.class)
                            .setBatch(SYNC_BATCH))
                            .setLastSyncTimeout(SYNC_TIME_THRESHOLD)
                            .setSampleLimit(SYNC_MODE_SAMPLE_LIMIT)
                            .setSampleModeTimeout(SYNC_MODE_SAMPLE_SINCE_LAST_SYNC_THRESHOLD);
                    SyncInteractorImpl syncInteractor = new SyncInteractorImpl(new SyncInteractorImpl.ChangeLogHelper(), new HistoryJsonHelper());
                    SyncDatabaseHelper syncHelper = SyncDatabaseHelper.getInstance();
                    mInstance = new HistorySyncManager(config, syncInteractor, syncHelper);
                }
            }
        }
        return mInstance;
    }

    /**
     * The arguments are used only when no instance exists yet; otherwise the existing instance is
     * returned unchanged.
     */
    public static HistorySyncManager getInstance(HistorySyncConfig config, SyncInteractor syncInteractor, SyncDatabaseHelper syncHelper) {
        if (mInstance == null) {
            synchronized (HistorySyncManager.class) {
                if (mInstance == null) {
                    mInstance = new HistorySyncManager(config, syncInteractor, syncHelper);
                }
            }
        }
        return mInstance;
    }

    private HistorySyncManager(HistorySyncConfig config, SyncInteractor syncInteractor, SyncDatabaseHelper syncHelper) {
        super(config, syncInteractor, syncHelper);
    }

    /**
     * Returns the key unchanged, so meta entries are stored under MODE_KEY_TAG itself.
     */
    private String getMetaKey(String key) {
        return key;
    }

    private List listDeviceIdsFor(HistorySyncConfig config, Boolean checkConnections) {
        return getAllDeviceIds(HistorySync.class, config.getRusId());
    }

    @Override
    public boolean isEnabled(){
        // Both the stored preference and a current account are needed; a user who is logged out
        // counts as disabled.
        return persistentConfig.isSynchroHistoryEnabled() && config.account != null;
    }

    @Override
    public Completable enable(boolean enabled) {
        // The preference is written at once, even if the returned Completable is never subscribed.
        persistentConfig.setSynchroHistoryEnabled(enabled);
        // Deferred so the account and sync are checked at subscription time; a sync that is not
        // due or has no account still completes, since requestSync maps those cases to false.
        return Completable.defer(() -> {
            if (config.account != null && enabled) {
                Single sync = requestSync(config);
                return sync.ignoreElement();
            } else {
                return Completable.complete();
            }
        });

    }

    @Override
    public void login(SznUser user, boolean purge) {
        persistentConfig.setSynchroHistoryEnabled(true);
        // Clearing the mode forces the next post-sync step to recompute it from device ids.
        SyncMetaStorage.getInstance().clear(MODE_KEY_TAG);
        if (!purge) {
            // Without purge, local rows with no rusId but with a title are deleted before the base
            // login runs.
            historyDAO.deleteByQuery("rusId is null AND title is not null", true);
        }
        super.login(user, purge);
    }

    @Override
    public boolean applyMirroring(SznUser user) {
        // A null user clears rusId on all local history rows.
        Integer rusId = user == null ? null : user.getUserId();
        historyDAO.setRusIdToAll(rusId);
        try {
            // Failures here are only logged, and the method still returns true.
            historySyncDAO.replicateRecordsToHistorySyncTable(rusId, config.sampleLimit);
        }catch (Exception e){
            Timber.w("HistorySyncManager, applyMirroring "+e);
        }
        return true;
    }

    public void deleteSyncHistory(HistorySyncConfig config){
        // Deletes this device's synced history, then the server tree. Next, the full server
        // changelog is fetched and processed, and the post-sync chain runs. Nothing happens when
        // the local delete returns false.
        Flowable tablesDeleted = Flowable.fromCallable(() -> deleteSyncTablesForConfig(config));
        Flowable onlyDeleted = tablesDeleted.filter(b -> isTrue((Boolean) b));
        Flowable serverTree = onlyDeleted.map(b -> deleteTreeFor(config, (Boolean) b))
                .flatMap(b -> fetchServerLogFor(config, (Boolean) b), (b, tree) -> selectTree((Boolean) b, (HalTree) tree));
        Flowable processed = serverTree.map(tree -> processChangelogTree(config, (HalTree) tree));
        // A failure anywhere above becomes false and the post-sync chain still runs. The final
        // value is the changelog processing result, not the post-sync one.
        Flowable deleteResult = processed.onErrorReturn(e -> handleDeleteErrorFor((Throwable) e))
                .flatMap(b -> continueSyncFor(config, (Boolean) b), (b, b1) -> firstOf((Boolean) b, (Boolean) b1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        deleteResult.subscribe(b -> logDeleteAllOutcome((Boolean) b), e -> Timber.e((Throwable) e));
    }

    @Override
    public void logoutFinished() {
        super.logoutFinished();
        persistentConfig.setSynchroHistoryEnabled(false);
        // Local rows lose their rusId after logout, matching applyMirroring(null).
        historyDAO.setRusIdToAll(null);
    }


    @Override
    public void onTTLClearApplied(String rusIdStr) {
        // Removes local history rows that match the rus condition built from the given id string.
        BaseDatabase2.getInstance().historyDAO().deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusIdStr), true);
    }

    public Single<Boolean> requestFullSync(){
        return requestFullSync(config);
    }

    @Override
    public boolean applyTTLClear(HistorySyncConfig config) {
        final boolean result = super.applyTTLClear(config);
        if(result && config.account != null){
            // Only after a successful clear with an account does the stored mode get reset for
            // recomputation.
            SyncMetaStorage.getInstance().clear(MODE_KEY_TAG);
        }
        return result;
    }

    @Override
    public void initDatabaseSubscribor(HistorySyncConfig config) {
        // Watches database changes and starts a sync once the changelog for this config has at
        // least batch new rows. The count runs before the switch to the io scheduler; the sync
        // runs on io and results are delivered on the main thread.
        Observable changes = syncHelper.observeDatabase();
        Observable metaTableChanges = changes.filter(p -> isMetaTablePayloadFor(config, (SyncDatabaseHelper.SyncPayload) p));
        Observable enabledChanges = metaTableChanges.filter(p -> isSyncEnabledForPayload((SyncDatabaseHelper.SyncPayload) p));
        Observable triggered = enabledChanges.map(p -> hasEnoughChanges(config, (SyncDatabaseHelper.SyncPayload) p))
                .observeOn(Schedulers.io())
                .flatMap(b -> triggerSyncFor(config, (Boolean) b))
                .observeOn(AndroidSchedulers.mainThread());
        // After the first error the stream emits false and completes, so later database changes no
        // longer start syncs.
        triggered.onErrorReturn(e -> returnFalseFor((Throwable) e))
                .subscribe(b -> logInternalSuccess((Boolean) b), e -> Timber.e((Throwable) e));
    }

    @Override
    public Single<Boolean> requestSync(HistorySyncConfig config) {
        // isEnabled is read when requestSync is called, not when the Single is subscribed.
        Single enabled = Single.just(isEnabled());
        Maybe onlyEnabled = enabled.filter(b -> unwrapFlag((Boolean) b));
        // When disabled, the Maybe is empty and toSingle signals NoSuchElementException instead of
        // a value.
        Single enabledSync = onlyEnabled.toSingle();
        Single withAccount = enabledSync.map(b -> hasAccountFor(config, (Boolean) b));
        // For example, with the last sync 2 minutes ago against the 5 minute timeout, this yields
        // false and requestSyncInternalFor returns false without syncing.
        Single syncDue = withAccount.map(b -> isSyncDueFor(config, (Boolean) b));
        Single synced = syncDue.flatMap(b -> requestSyncInternalFor(config, (Boolean) b));
        // The post-sync chain runs even when no sync was made.
        return synced.flatMap(b -> continueSyncProcessFor(config, (Boolean) b));
    }

    /**
     * For example, [A, B] stores MODE_SYNC and returns false (no re-mirror), while [A] or an empty
     * list stores MODE_SAMPLE and returns true.
     */
    private Boolean saveSyncModeFromDeviceCount(List devices) {
        if (devices != null && devices.size() > 1) {
            SyncMetaStorage.getInstance().save(getMetaKey(MODE_KEY_TAG), String.valueOf(MODE_SYNC));
            return false;
        }
        SyncMetaStorage.getInstance().save(getMetaKey(MODE_KEY_TAG), String.valueOf(MODE_SAMPLE));
        return true;
    }

    /**
     * Returns false outside sample mode. In sample mode it throws when the sample timeout has not
     * passed, so recordSyncTimeOnError leaves the last-sync time untouched.
     */
    private Boolean applyMirroringIfDueCheck(HistorySyncConfig config, Boolean parameter) throws TimeNotElapsedException {
        if (!parameter) {
            return false;
        }


        boolean isTimeToTrigger;

        long lastSync = SyncMetaStorage.getInstance().getMeta(config.synchroTreeName, config.getRusId()).lastSync;

        // For example, a last sync 2 days ago against the 3 day timeout is not expired and throws;
        // 4 days ago re-mirrors and returns true.
        isTimeToTrigger = Utils.isExpired(lastSync, config.sampleModeTimeout);

        if (!isTimeToTrigger) {
            throw new TimeNotElapsedException();
        } else {
            this.applyMirroring(config.account);
            return true;
        }
    }


    private Single requestSyncIfTrue(HistorySyncConfig config, Boolean trigerSync) {
        if (trigerSync) {
            return requestSyncInternal(config);
        } else {
            // Emits true so recordSyncTime still runs when no second sync is needed.
            return Single.just(true);
        }

    }


    private Boolean hasEnoughChanges(HistorySyncConfig config, SyncDatabaseHelper.SyncPayload syncPayload) {

        int metaRowCount;
        // Counts changelog rows for this rusId since latestSyncStart.
        metaRowCount = historySyncDAO.getNumberOfChanges(config.getRusId(), this.latestSyncStart);

        // For example, 49 changes with batch 50 gives false; 50 gives true.
        return metaRowCount >= config.batch;
    }

    private boolean isSyncEnabledForPayload(SyncDatabaseHelper.SyncPayload syncPayload) {
        return isEnabled();
    }

    private static Boolean recordSyncTime(HistorySyncConfig config, Boolean fSyncResult) {
        // The timestamp is saved whatever result the sync produced, restarting both the 5 minute
        // and 3 day windows.
        SyncMetaStorage.getInstance().saveLastSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
        return fSyncResult;
    }

    private static Boolean recordSyncTimeOnError(HistorySyncConfig config, Throwable e) {
        if (!(e instanceof TimeNotElapsedException) && !(e instanceof NotLoginUserException)) {//ignore errors caused by a not logged in user or a sync that is not due yet
            // Other failures still save the time, so a failing sync is not retried within the next
            // timeout window.
            SyncMetaStorage.getInstance().saveLastSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
        }
        return false;
    }


    private Boolean deleteSyncTablesForConfig(HistorySyncConfig config) {
        return deleteSyncTables(config);
    }


    private static boolean isTrue(Boolean value) {
        if (value) {
            return true;
        } else {
            return false;
        }
    }

    private Boolean deleteTreeFor(HistorySyncConfig config, Boolean tablesDeleted) {
        return interactor.deleteTree(config.account, config.synchroTreeName, true);
    }

    private Flowable fetchServerLogFor(HistorySyncConfig config, Boolean treeDeleted) {
        return interactor.getServerFullChangeLog(config.account, config.synchroTreeName).toFlowable();
    }

    private static HalTree selectTree(Boolean treeDeleted, HalTree tree) {
        return tree;
    }

    private Boolean processChangelogTree(HistorySyncConfig config, HalTree fileTree) {
        return processServerChangelog(config, fileTree);
    }

    private static void logInternalSuccess(Boolean success) {
        if (success) {
            Timber.i("Internally triggered sync successful.");
        }
    }

    private Boolean handleDeleteErrorFor(Throwable e) {
        if (!checkIfExceptionIsInSyncException(e)) {
            // isInSync is reset only for errors that checkIfExceptionIsInSyncException does not
            // recognise.
            isInSync = false;
        }
        return Boolean.FALSE;
    }

    private Flowable continueSyncFor(HistorySyncConfig config, Boolean checkConnections) {
        return continueHistorySyncProcess(config, checkConnections).toFlowable();
    }

    /**
     * Keeps the delete processing result and drops the post-sync result.
     */
    private static Boolean firstOf(Boolean first, Boolean second) {
        return first;
    }

    private static void logDeleteAllOutcome(Boolean bool) {
        if (bool) {
            Timber.i("Sync delete all successful.");
        } else {
            Timber.i("Sync delete all failed.");
        }
    }

    private static boolean isMetaTablePayloadFor(HistorySyncConfig config, SyncDatabaseHelper.SyncPayload payload) {
        return config.metaTableName.equals(payload.tableName);
    }

    private Single requestSyncInternalFor(HistorySyncConfig config, Boolean triggerSync) {
        if (!triggerSync) {
            return Single.just(false);
        }
        return requestSyncInternal(config);
    }

    private Single continueSyncProcessFor(HistorySyncConfig config, Boolean checkConnections) {
        return continueHistorySyncProcess(config, checkConnections);
    }

    private Observable triggerSyncFor(HistorySyncConfig config, Boolean enoughChanges) {
        if (enoughChanges) {
            // Set before the sync starts, so changes made during it count towards the next
            // trigger.
            latestSyncStart = Calendar.getInstance().getTimeInMillis();
            return this.requestSyncInternal(config).toObservable();
        } else {
            return Observable.just(false);
        }
    }

    private static Boolean hasAccountFor(HistorySyncConfig config, Boolean isEnabled) {
        // Only the account matters here; the incoming flag is not read.
        if (config.account == null) {
            return false;
        } else {
            return true;
        }
    }

    private static Boolean isSyncDueFor(HistorySyncConfig config, Boolean hasAccount) {
        boolean isTimeToTrigger;

        long lastSync = SyncMetaStorage.getInstance().getMeta(config.synchroTreeName, config.getRusId()).lastSync;

        isTimeToTrigger = Utils.isExpired(lastSync, config.lastSyncTimeout);

        // A missing account gives false even when the timeout has passed.
        if (!hasAccount || !isTimeToTrigger) {
            return false;
        } else {
            return true;
        }
    }

    private static Boolean returnFalseFor(Throwable throwable) {
        return false;
    }

    private static boolean unwrapFlag(Boolean isEnabled) {
        return isEnabled;
    }

    /**
     * Builds the upload body as {"keys": [...]}, one node per tree entry. Each node is the tree
     * JSON without state, changeOrder and originalValue, with the fields renamed to snake case and
     * the data JSON under "value".
     */
    public static class HistoryJsonHelper extends SyncInteractorImpl.JsonHelper {

        @Override
        public JsonObject createPutJson(List<? extends BaseSyncTree.TreeWithData<?, ?>> testData) {
            // Every uploaded value in one call gets the same deviceId from this device.
            String merged = Utils.getAndroidId();
            JsonObject fullData = new JsonObject();
            JsonArray jsonTreesArray = new JsonArray();

            for (BaseSyncTree.TreeWithData in : testData) {
                JsonObject treeJson;
                JsonObject dataJson;
                JsonObject node;

                dataJson = JsonParser.parseString(in.getJsonData()).getAsJsonObject();
                // The data's own key is removed and replaced by this device's id.
                dataJson.remove("key");
                dataJson.addProperty("deviceId", merged);

                treeJson = JsonParser.parseString(in.getJsonTree()).getAsJsonObject();
                treeJson.remove("state");
                treeJson.remove("changeOrder");
                treeJson.remove("originalValue");

                node = treeJson;
                // If a source field is absent, remove returns null and Gson stores JsonNull under
                // the new name; renamed fields move to the end of the object.
                node.add("client_time", node.remove("clientTime"));
                node.add("parent_key", node.remove("parent"));
                node.add("predecessor_key", node.remove("predecessor"));
                node.add("value", dataJson);
                jsonTreesArray.add(node);
            }

            fullData.add("keys", jsonTreesArray);
            return fullData;
        }
    }

    /**
     * SOURCE retention means the annotation is discarded at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncMode {
    }
}
