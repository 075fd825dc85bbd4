/*
 * Keeps this device's browser panels in step with the same account's other devices through a
 * synchronised tree of device records that have panels beneath them. requestSync is the main path.
 * It registers or refreshes this device's record and syncs. It migrates local panels when the
 * device count or the panel state calls for it, prunes the tree, and syncs again if anything
 * changed. While it runs, a flag mutes the database-change pipeline built in
 * initDatabaseSubscribor. That pipeline, the notification wrappers and enable all lead into the
 * same sync calls, and joined data is published through one BehaviorSubject read via
 * obsarveHandoffChanges. A single shared instance is built lazily by the getInstance overloads and
 * discarded by clean; login, logout, TTL clears and enable adjust stored device metadata, the
 * device record or the enabled setting.
 */
package cz.obrirel.sbrowser.synchro.handoff;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO;
import cz.obrirel.sbrowser.model.dao.PanelDAO;
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree;
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;
import cz.obrirel.sbrowser.synchro.core.SyncInteractor;
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.core.SyncMetaStorage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


/**
 * Adds handoff-specific device registration, panel migration and tree cleanup to the generic sync
 * manager; config, syncHelper and isInSync are inherited rather than declared here.
 */
public class HandoffSyncManager extends SyncManagerImpl<HandoffSyncConfig> {

    public static final String SYNC_HANDOFF_TREE_NAME = "handoff";
    public static final String SYNC_HANDOFF_META_TABLE_NAME = "handoff_sync_meta";
    public static final String SYNC_HANDOFF_DEVICE_COUNT = "handoff_device_count";
    public static final String SYNC_HANDOFF_TABLE_NAME = "handoff_sync_data";
    public static final String SYNC_DEVICE_TYPE_PHONE = "phone";
    public static final String SYNC_DEVICE_TYPE_TABLET = "tablet";
    public static final String SYNC_DEVICE_TYPE_DESKTOP = "desktop";
    /**
     * 20 hours in milliseconds. 20*60*60 = 72,000 is computed in int, and the 1000L factor widens
     * the product 72,000,000 to long; the config uses it as the panel expiry age.
     */
    public static final long SYNC_HANDOFF_PANEL_CLEAN_TIMEOUT = 20 * 60 * 60 * 1000L;
    /**
     * 30 days in milliseconds. 30*24*60*60 = 2,592,000 still fits an int, and only the final 1000L
     * multiplication widens to long, giving 2,592,000,000, which is larger than Integer.MAX_VALUE.
     */
    public static final long SYNC_HANDOFF_DEVICE_CLEAN_TIMEOUT = 30 * 24 * 60 * 60 * 1000L;
    /**
     * Meta-storage key holding this device's record key; an empty stored value means no device
     * record has been registered, and several methods skip device-specific work in that case.
     */
    public static final String SYNC_HANDOFF_REGISTERED_DEVICE_KEY = "handoff_registered_device_key";
    /**
     * Shared by the instance methods and by the static helper steps of the Rx pipelines.
     */
    private static final HandoffSyncDAO handoffSyncDAO = new HandoffSyncDAO();
    /**
     * Volatile so that the unsynchronised first check in getInstance and the read in isInSync see
     * a fully constructed manager.
     */
    private static volatile HandoffSyncManager instance;
    /**
     * Carries joined handoff data to observers. An empty list is pushed when handoff is disabled
     * or the user logs out, so observers clear their view, and as a BehaviorSubject it replays the
     * latest list to each new subscriber.
     */
    private final BehaviorSubject<List> notificationSubject;
    private final PanelDAO panelDAO;
    private final ClosedPanelDAO closedPanelDAO;
    private final PersistentConfig persistentConfig;
    /**
     * Raised while requestSync runs so the database pipeline ignores meta-table writes caused by
     * that sync; it is read and written from several threads, hence volatile.
     */
    private volatile boolean doNotTriggerSync = false;

    private HandoffSyncManager(final HandoffSyncConfig config, final SyncInteractor syncInteractor,
                               final SyncDatabaseHelper syncHelper) {
        super(config, syncInteractor, syncHelper);
        notificationSubject = BehaviorSubject.create();
        persistentConfig = PersistentConfig.getInstance(Application.getAppContext());
        panelDAO = BaseDatabase.getInstance().panelDAO();
        closedPanelDAO = BaseDatabase.getInstance().closedPanelDAO();
    }

    /**
     * Shares the class monitor with the getInstance overloads; afterwards the next getInstance
     * call builds a new manager with fresh arguments.
     */
    public static synchronized void clean() {
        if (instance != null) {
            instance.onDestroy();
        }
        instance = null;
    }

    /**
     * Double-checked lazy creation of the single shared manager with the handoff tree and meta
     * table names, both clean timeouts, and an interactor that formats put requests with
     * HandoffJsonHelper.
     */
    public static HandoffSyncManager getInstance() {
        if (instance == null) {
            synchronized (HandoffSyncManager.class) {
                if (instance == null) {
                    HandoffSyncConfig config = new HandoffSyncConfig(SYNC_HANDOFF_TREE_NAME,
                            SYNC_HANDOFF_META_TABLE_NAME, HandoffSyncTree.class)
                            .setDeviceCleanTimeout(SYNC_HANDOFF_DEVICE_CLEAN_TIMEOUT)
                            .setPanelCleanTimeout(SYNC_HANDOFF_PANEL_CLEAN_TIMEOUT);
                    SyncInteractorImpl syncInteractor = new SyncInteractorImpl(
                            new SyncInteractorImpl.ChangeLogHelper(), new HandoffJsonHelper());
                    SyncDatabaseHelper syncHelper = SyncDatabaseHelper.getInstance();
                    instance = new HandoffSyncManager(config, syncInteractor, syncHelper);
                }
            }
        }
        return instance;
    }

    /**
     * Copies the volatile field into a local so a concurrent clean cannot null it between the
     * check and the use; with no instance the answer is false.
     */
    public static boolean isInSync() {
        HandoffSyncManager manager = instance;
        if (manager == null) {
            return false;
        }
        return manager.isInSync;
    }

    private String getMetaKey(String key) {
        return key;
    }

    /**
     * Runs the pruning steps in order on the io scheduler and yields whether anything was cleaned.
     * Any error, including the deliberate one thrown by cleanRootOrFail when cleanRoot succeeds,
     * becomes TRUE, so requestSync treats it as a change and syncs again.
     */
    private Single<Boolean> cleanSynchroTree(final HandoffSyncConfig syncConfig) {
        Single<Boolean> source = Single.just(Boolean.TRUE).observeOn(Schedulers.io());
        Single<Boolean> rootCleaned = source.map(cleaned -> cleanRootOrFail(syncConfig, cleaned));
        Single<List> devices = rootCleaned.map(cleaned -> getDevicesForUserInner(syncConfig, cleaned));
        Single<Boolean> ownPanelsCleaned = devices.map(deviceList -> deleteOwnPanelsIfSingleDevice(syncConfig, deviceList));
        Single<Boolean> expiredCleaned = ownPanelsCleaned.map(cleaned -> cleanExpiredDevicesInner(syncConfig, cleaned));
        return expiredCleaned.onErrorReturn(HandoffSyncManager::trueOnErrorInner);
    }

    private Boolean cleanRootOrFail(HandoffSyncConfig config, Boolean cleaned) throws Exception {
        // skips the remaining cleanup steps; the error fallback still yields TRUE
        if (cleanRoot(config.getRusId())) {
            throw new Exception();
        }
        return Boolean.TRUE;
    }

    private static List getDevicesForUserInner(HandoffSyncConfig config, Boolean cleaned) {
        return handoffSyncDAO.getDevices(config.getRusId());
    }

    /**
     * With more than one device nothing is deleted. With exactly one device and a stored device
     * key, all panels under that key are deleted if any exist, giving TRUE. Zero devices, a null
     * list, no stored key or no panels give FALSE.
     */
    private Boolean deleteOwnPanelsIfSingleDevice(HandoffSyncConfig config, List devices) {
        if (devices != null && devices.size() > 1) {
            return Boolean.FALSE;
        }
        String deviceKey = SyncMetaStorage.getInstance().getValue(getMetaKey(SYNC_HANDOFF_REGISTERED_DEVICE_KEY), "");
        if (devices != null && devices.size() == 1 && !TextUtils.isEmpty(deviceKey)) {
            if (handoffSyncDAO.getPanels(deviceKey, config.getRusId()).size() != 0) {
                handoffSyncDAO.deleteAll2PanelsForDevice(deviceKey, config.getRusId());
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Expired devices take priority: when getExpiredDevices returns a list, even an empty one,
     * those devices are deleted, TRUE is returned and the panel check is skipped. Otherwise
     * devices whose panels passed panelCleanTimeout lose those panels. If neither list exists, the
     * flag from the previous step passes through.
     */
    private static Boolean cleanExpiredDevicesInner(HandoffSyncConfig config, Boolean cleaned) {
        List<String> devicesToDelete = HandoffSyncTree.getExpiredDevices(config.deviceCleanTimeout, config.getRusId());
        if (devicesToDelete != null) {
            handoffSyncDAO.deleteAll2Devices(devicesToDelete, config.getRusId());
            return Boolean.TRUE;
        }

        List<String> devicesToMigrate = HandoffSyncTree.getDevicesWithExpiredPanels(config.panelCleanTimeout, config.getRusId());
        if (devicesToMigrate != null) {
            handoffSyncDAO.deleteAll2PanelsForDevices(devicesToMigrate, config.getRusId());
            return Boolean.TRUE;
        }
        return cleaned;
    }

    private static Boolean trueOnErrorInner(Throwable t) {
        return Boolean.TRUE;
    }

    /**
     * Does nothing when called from settings. Otherwise bIsFromSettings is false here, so the
     * setting is written as false and an empty list clears observers.
     */
    private void disableHandoff(boolean bIsFromSettings) {
        if (bIsFromSettings) return;

        persistentConfig.setSynchroHandoffEnabled(bIsFromSettings);
        notificationSubject.onNext(new ArrayList<>());
    }

    /**
     * Logged in and from settings: enable handoff and sync with notification. Logged in but not
     * from settings: delete this device's panels, sync that deletion, then disable handoff. Not
     * logged in: return Completable.complete() with no changes.
     */
    private CompletableSource enableSync(boolean bApplyMirroring, boolean bIsFromSettings) {
        if (bApplyMirroring && bIsFromSettings) {
            persistentConfig.setSynchroHandoffEnabled(true);
            Single sync = requestSyncWithNotificationInner(config);
            return sync.ignoreElement();
        }
        if (bApplyMirroring) {
            String deviceKey = SyncMetaStorage.getInstance().getValue(getMetaKey(SYNC_HANDOFF_REGISTERED_DEVICE_KEY), "");
            if (!TextUtils.isEmpty(deviceKey)) {
                handoffSyncDAO.deleteAll2PanelsForDevice(deviceKey, config.getRusId());
            }
            Single sync = requestSyncInternal(config);
            // doFinally runs after success or error, so handoff is switched off even if the
            // deletion sync fails; bIsFromSettings is false in this branch, so disableHandoff
            // always acts.
            Single syncThenDisable = sync.doFinally(() -> disableHandoff(bIsFromSettings));
            return syncThenDisable.ignoreElement();
        }
        return Completable.complete();
    }

    /**
     * Only writes to the handoff meta table count, and none while requestSync holds
     * doNotTriggerSync.
     */
    private boolean isMetaChangeAllowed(HandoffSyncConfig config, SyncDatabaseHelper.SyncPayload syncPayload) {
        return config.metaTableName.equals(syncPayload.tableName) && !doNotTriggerSync;
    }

    private boolean isEnabledPayload(SyncDatabaseHelper.SyncPayload syncPayload) {
        return isEnabled();
    }

    /**
     * Checked again after the debounce, so the flag and the account at emission time decide, not
     * those at the time of the write.
     */
    private Boolean canTriggerSync(HandoffSyncConfig config, SyncDatabaseHelper.SyncPayload syncPayload) {
        if (doNotTriggerSync) {
            return Boolean.FALSE;
        }
        if (config.account == null) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * A FALSE from the previous step skips the DAO call. Only accounts with two or more devices
     * pass, so changes on an account with one device or none never start a sync from the database
     * pipeline.
     */
    private static Boolean hasMultipleDevicesInner(HandoffSyncConfig config, Boolean canTrigger) {
        if (!canTrigger) {
            return Boolean.FALSE;
        }
        List<HandoffSyncTree> devices = handoffSyncDAO.getDevices(config.getRusId());
        if (devices != null && devices.size() > 1) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Refreshes this device's record and then syncs; with one device or fewer it emits FALSE
     * without syncing.
     */
    private ObservableSource<Boolean> saveAndRequestSync(HandoffSyncConfig config, Boolean hasMultipleDevices) {
        if (hasMultipleDevices) {
            saveOrUpdateDevice();
            return requestSyncInternal(config).toObservable();
        }
        return Observable.just(Boolean.FALSE);
    }

    /**
     * When the first sync succeeded and applyMirroring reports a migration, a second sync runs so
     * the migrated panels are included; otherwise the first result passes through unchanged.
     */
    private ObservableSource<Boolean> syncIfMirrored(HandoffSyncConfig config, Boolean synced) {
        if (synced && applyMirroring(config.account)) {
            return requestSyncInternal(config).toObservable();
        }
        return Observable.just(synced);
    }

    private static List getJoinedDataInner(HandoffSyncConfig config, Boolean synced) {
        return synced ? handoffSyncDAO.getJoinedData(config.getRusId()) : new ArrayList<>();
    }

    private static List emptyListInner(Throwable throwable) {
        return new ArrayList<>();
    }

    /**
     * Empty lists are dropped here, unlike in notifyPairInner, so a failed sync or one with no
     * joined data leaves observers untouched.
     */
    private void notifyJoinedDataInner(List joinedData) {
        if (joinedData.size() != 0) {
            notificationSubject.onNext(joinedData);
        }
    }

    private static boolean isTrue(Boolean value) {
        return value;
    }

    /**
     * Fails with NotLoginUserException when no account is set, which requestSync turns into FALSE.
     * The flag is raised before saveOrUpdateDevice writes, so this write and those of the syncs
     * that follow do not re-trigger the database pipeline.
     */
    private Boolean beginSyncRequestInner(HandoffSyncConfig config, Boolean enabled) throws Exception {
        if (config.account == null) {
            throw new NotLoginUserException();
        }

        doNotTriggerSync = true;
        saveOrUpdateDevice();
        return Boolean.TRUE;
    }

    private SingleSource<Boolean> requestSyncInternalInner(HandoffSyncConfig config, Boolean started) {
        return requestSyncInternal(config);
    }

    private static List getDevicesForRequestInner(HandoffSyncConfig config, Boolean syncResult) {
        return handoffSyncDAO.getDevices(config.getRusId());
    }

    /**
     * Acts only with two or more devices. The stored count is read (-1 when absent) and
     * overwritten with the current size before the test. All panels migrate when no count was
     * stored or checkPanelsState fails. For example, on the first run after login with 3 devices,
     * old is -1, 3 is saved, panels migrate and the result is TRUE; a change from 2 to 3 devices
     * alone does not migrate.
     */
    private Boolean checkDeviceCountInner(HandoffSyncConfig config, List devices) {
        if (devices != null && devices.size() > 1) {
            int oldDeviceCount = SyncMetaStorage.getInstance().getValue(
                    getMetaKey(HandoffSyncManager.SYNC_HANDOFF_DEVICE_COUNT), -1);
            // save the new count
            SyncMetaStorage.getInstance().save(
                    getMetaKey(HandoffSyncManager.SYNC_HANDOFF_DEVICE_COUNT),
                    devices.size());
            if (oldDeviceCount == -1 || !handoffSyncDAO.checkPanelsState(config.getRusId())) {
                handoffSyncDAO.migrateAllPanels(config.getRusId());
                return Boolean.TRUE;
            }

        }
        return Boolean.FALSE;
    }

    private static Boolean orBooleansInner(Boolean cleaned, Boolean migrated) {
        return cleaned || migrated;
    }

    /**
     * Runs the tree cleanup and ORs its result with the migration flag; TRUE from either leads to
     * a second sync in requestSyncIfConfirmedInner.
     */
    private SingleSource<Boolean> cleanThenRequestSyncInner(HandoffSyncConfig config, Boolean migrated) {
        return Single.zip(cleanSynchroTree(config), Single.just(migrated), HandoffSyncManager::orBooleansInner);
    }

    private SingleSource<Boolean> requestSyncIfConfirmedInner(HandoffSyncConfig config, Boolean changed) {
        return changed ? requestSyncInternal(config)
                : Single.just(Boolean.FALSE);
    }

    /**
     * Whatever the last step returned, a completed pipeline reports TRUE and lets database changes
     * trigger syncs again.
     */
    private Boolean clearDoNotTriggerSyncInner(Boolean result) {
        doNotTriggerSync = false;
        return Boolean.TRUE;
    }

    /**
     * Any failure in requestSync lands here, including disabled handoff (an empty Maybe) and a
     * missing account. The flag is cleared either way so the database pipeline is not muted for
     * good.
     */
    private Boolean resetDoNotTriggerOnErrorInner(Throwable throwable) {
        doNotTriggerSync = false;
        return Boolean.FALSE;
    }

    private static void ignoreSyncResult(Pair pair) {
    }

    /**
     * Joined data is fetched only on success, and the flag goes into first so notifyPairInner can
     * decide whether to emit.
     */
    private static Pair pairWithJoinedDataInner(HandoffSyncConfig config, final Boolean isSynced) {
        return isSynced ?
                new Pair<>(Boolean.TRUE, handoffSyncDAO.getJoinedData(config.getRusId()))
                : new Pair<>(Boolean.FALSE, new ArrayList<>());
    }

    /**
     * On a successful sync the list is emitted even when it is empty.
     */
    private void notifyPairInner(Pair isSyncedWithJoinedData) {
        boolean isSynced = (Boolean) isSyncedWithJoinedData.first;
        if (isSynced) {
            notificationSubject.onNext((List) isSyncedWithJoinedData.second);
        }
    }

    private static List joinedDataIfChangedInner(HandoffSyncConfig config, Boolean synced) {
        return synced ? handoffSyncDAO.getJoinedData(config.getRusId()) : new ArrayList<>();
    }

    private static List emptyListOnSyncErrorInner(Throwable throwable) {
        return new ArrayList<>();
    }

    private void notifyChangesIfAnyInner(List joinedData) {
        if (joinedData != null && joinedData.size() != 0) {
            notificationSubject.onNext(joinedData);
        }
    }

    /**
     * The pair is built after the delay and delivered on the main thread, where doOnSuccess pushes
     * it to observers before the caller's own subscriber receives it.
     */
    private Single<Pair> requestSyncWithNotificationInner(HandoffSyncConfig config) {
        // delayed by one second
        Single<Boolean> delayed = requestSync(config).delay(1L, TimeUnit.SECONDS);
        Single<Pair> withJoinedData = delayed.map(synced -> pairWithJoinedDataInner(config, synced)).observeOn(AndroidSchedulers.mainThread());
        return withJoinedData.doOnSuccess(this::notifyPairInner);
    }

    /**
     * Uses the manager's own config and always asks for replace.
     */
    private HandoffSyncData saveOrUpdateDevice() {
        return saveOrUpdateDevice(config, true);
    }

    /**
     * Starts a sync only when the change log exists and is empty; a null log or pending entries
     * skip it. Non-empty joined data from a successful sync is pushed on the main thread, and
     * errors become an empty list that is not emitted.
     */
    private void triggerNewSyncIfNecessary(HandoffSyncConfig config) {
        List<BaseSyncTree.TreeWithData> changeLog = getChangeLog(config.cls, config.getRusId());
        if (changeLog != null && changeLog.size() == 0) {
            Single<Boolean> sync = requestSyncInternal(config);
            Single<List> joinedData = sync.map(synced -> joinedDataIfChangedInner(config, synced)).observeOn(AndroidSchedulers.mainThread());
            Single<List> safeJoinedData = joinedData.onErrorReturn(HandoffSyncManager::emptyListOnSyncErrorInner);
            safeJoinedData.subscribe(this::notifyChangesIfAnyInner, error -> { });
        }
    }

    /**
     * Stamps every panel and closed panel with the account's user id, or with null when there is
     * no account. It then migrates all panels if checkPanelsState fails; true means a migration
     * happened, which syncIfMirrored uses to run a second sync.
     */
    @Override
    public boolean applyMirroring(SznUser account) {
        Integer userId = account == null ? null : account.getUserId();
        panelDAO.setRusIdToAll(userId);
        closedPanelDAO.setRusIdToAll(userId);
        if (!handoffSyncDAO.checkPanelsState(userId)) {
            handoffSyncDAO.migrateAllPanels(userId);
            return true;
        }
        return false;
    }

    /**
     * A true result makes cleanRootOrFail stop the rest of the tree cleanup.
     */
    public boolean cleanRoot(Integer rusId) {
        return handoffSyncDAO.cleanRoot(rusId);
    }

    @Override
    public Completable enable(boolean bIsFromSettings) {
        boolean bApplyMirroring = config.account != null;
        Callable<CompletableSource> callable = () -> enableSync(bApplyMirroring, bIsFromSettings);
        return Completable.defer(callable);
    }

    @Override
    public boolean isEnabled() {
        return persistentConfig.isSynchroHandoffEnabled();
    }

    @Override
    public void login(final SznUser account, boolean keepAnonymousPanels) {
        persistentConfig.setSynchroHandoffEnabled(true);
        SyncMetaStorage syncMetaStorage = SyncMetaStorage.getInstance();
        syncMetaStorage.clear(HandoffSyncManager.SYNC_HANDOFF_REGISTERED_DEVICE_KEY);
        syncMetaStorage.clear(HandoffSyncManager.SYNC_HANDOFF_DEVICE_COUNT);

        if (!keepAnonymousPanels) {
            panelDAO.deleteByQuery("rusId is null", true);
            ClosedPanelManager.deleteByRusId(null);
        } else {
            panelDAO.resetPanelNumbersForAccounts(true);
        }
        super.login(account, keepAnonymousPanels);
    }

    @Override
    public void logout() {
        String deviceKey = SyncMetaStorage.getInstance().getValue(getMetaKey(SYNC_HANDOFF_REGISTERED_DEVICE_KEY), "");
        if (!TextUtils.isEmpty(deviceKey)) {
            handoffSyncDAO.deleteDevice(deviceKey, config.getRusId());
        }
        super.logout();
    }

    @Override
    public void logoutFinished() {
        super.logoutFinished();
        persistentConfig.setSynchroHandoffEnabled(false);
        notificationSubject.onNext(new ArrayList<>());
    }

    /**
     * Hands out the subject itself; each subscriber first receives the latest list, if any.
     */
    public Observable<List> obsarveHandoffChanges() {
        return notificationSubject;
    }

    @Override
    public void onTTLClearApplied(final String rusId) {
        try {
            BaseDatabase.getInstance().panelDAO().deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusId), true);
            ClosedPanelManager.deleteByRusId(Integer.parseInt(rusId));
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }
    }

    public void requestFullSyncWithNotification() {
        requestFullSyncWithNotification(config);
    }

    public void requestSyncWithNotification() {
        requestSyncWithNotification(config);
    }

    @Override
    public void sync() {
        requestSyncWithNotification();
    }

    @Override
    public boolean applyTTLClear(HandoffSyncConfig config) {
        boolean result = super.applyTTLClear(config);
        if (result && config.account != null) {
            SyncMetaStorage syncMetaStorage = SyncMetaStorage.getInstance();
            syncMetaStorage.clear(HandoffSyncManager.SYNC_HANDOFF_REGISTERED_DEVICE_KEY);
            syncMetaStorage.clear(HandoffSyncManager.SYNC_HANDOFF_DEVICE_COUNT);
        }
        return result;
    }

    @Override
    public void initDatabaseSubscribor(HandoffSyncConfig config) {
        Observable<SyncDatabaseHelper.SyncPayload> databaseChanges = syncHelper.observeDatabase();
        Observable<SyncDatabaseHelper.SyncPayload> metaChanges = databaseChanges.filter(payload -> isMetaChangeAllowed(config, payload));
        Observable<SyncDatabaseHelper.SyncPayload> enabledChanges = metaChanges.filter(this::isEnabledPayload).debounce(1L, TimeUnit.MINUTES, Schedulers.computation());
        Observable<Boolean> triggerAllowed = enabledChanges.map(payload -> canTriggerSync(config, payload));
        Observable<Boolean> multipleDevices = triggerAllowed.map(canTrigger -> hasMultipleDevicesInner(config, canTrigger));
        Scheduler io = Schedulers.io();
        // Each observeOn(io) moves DAO and sync work off the computation scheduler on which the
        // debounce emits.
        Observable<Boolean> synced = multipleDevices.observeOn(io).flatMap(hasMultiple -> saveAndRequestSync(config, hasMultiple))
                .observeOn(io).flatMap(syncResult -> syncIfMirrored(config, syncResult));
        Observable<List> joinedData = synced.map(syncResult -> getJoinedDataInner(config, syncResult)).observeOn(AndroidSchedulers.mainThread());
        // errors are turned into an empty list before they reach the observer
        joinedData.onErrorReturn(HandoffSyncManager::emptyListInner)
                .subscribe(this::notifyJoinedDataInner, error -> { });
    }

    /**
     * Full sync instead of the incremental one, delayed ten seconds. Joined data is read on io and
     * the result is pushed on the main thread; errors are wrapped and logged as non-fatal and
     * never reach observers.
     */
    public void requestFullSyncWithNotification(final HandoffSyncConfig config) {
        // delayed by ten seconds
        Single<Pair> sync = requestFullSync(config).delay(10L, TimeUnit.SECONDS).observeOn(Schedulers.io())
                .map(synced -> pairWithJoinedDataInner(config, synced))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        sync.subscribe(this::notifyPairInner, error -> Analytics.logNonFatalException(new Exception(error)));
    }

    public Single<Boolean> requestSync() {
        return requestSync(config);
    }

    public void requestSyncWithNotification(final HandoffSyncConfig config) {
        // Subscribes on io and ignores the pair, because requestSyncWithNotificationInner has
        // already notified; errors are dropped silently.
        Single<Pair> sync = requestSyncWithNotificationInner(config).subscribeOn(Schedulers.io());
        sync.subscribe(HandoffSyncManager::ignoreSyncResult, error -> { });
    }

    /**
     * With a stored key, the existing record is looked up and saved again with the given replace
     * flag; if the lookup finds nothing, null is returned, nothing is written and the key stays.
     * Without a key, a new record is typed tablet or phone (never desktop here), named with the
     * capitalised readable device name and saved. Only then is its key stored, so a throwing save
     * leaves the device unregistered.
     */
    public HandoffSyncData saveOrUpdateDevice(HandoffSyncConfig config, boolean replace) {
        String deviceKey = SyncMetaStorage.getInstance().getValue(getMetaKey(SYNC_HANDOFF_REGISTERED_DEVICE_KEY), "");
        HandoffSyncData device;
        if (!TextUtils.isEmpty(deviceKey)) {
            device = handoffSyncDAO.findRecordByKey(deviceKey, config.getRusId());
            if (device != null) {
                handoffSyncDAO.save(device, null, null, replace);
            }
        } else {
            String deviceType = ActionBarConfig.isTablet(Application.getAppContext()) ? SYNC_DEVICE_TYPE_TABLET :
                    SYNC_DEVICE_TYPE_PHONE;
            String deviceName = Utils.capitalizeFirstKeepTheRest(Utils.getReadableDeviceName());
            device = new HandoffSyncData(deviceName, deviceType);
            handoffSyncDAO.save(device, null, null, replace);
            // finally save meta
            SyncMetaStorage syncMetaStorage = SyncMetaStorage.getInstance();
            syncMetaStorage.save(getMetaKey(SYNC_HANDOFF_REGISTERED_DEVICE_KEY),
                    device.getKey());
        }
        return device;
    }

    @Override
    public Single<Boolean> requestSync(HandoffSyncConfig config) {
        Single<Boolean> enabled = Single.just(isEnabled());
        Maybe<Boolean> enabledOnly = enabled.filter(HandoffSyncManager::isTrue);
        Single<Boolean> enabledSingle = enabledOnly.toSingle();
        Single<Boolean> begun = enabledSingle.map(isEnabled -> beginSyncRequestInner(config, isEnabled));
        Single<Boolean> synced = begun.flatMap(started -> requestSyncInternalInner(config, started));
        Single<List> devices = synced.map(syncResult -> getDevicesForRequestInner(config, syncResult));
        Single<Boolean> migrated = devices.map(deviceList -> checkDeviceCountInner(config, deviceList));
        Single<Boolean> cleaned = migrated.flatMap(migratedPanels -> cleanThenRequestSyncInner(config, migratedPanels));
        Single<Boolean> resynced = cleaned.flatMap(changed -> requestSyncIfConfirmedInner(config, changed));
        Single<Boolean> finished = resynced.map(this::clearDoNotTriggerSyncInner);
        return finished.onErrorReturn(this::resetDoNotTriggerOnErrorInner);
    }

    /**
     * Builds the upload body as an object whose keys array holds one entry per record.
     */
    public static class HandoffJsonHelper extends SyncInteractorImpl.JsonHelper {
        @Override
        public JsonObject createPutJson(List<? extends BaseSyncTree.TreeWithData<?, ?>> records) {
            JsonObject rootJson = new JsonObject();
            JsonArray jsonArray = new JsonArray();
            for (BaseSyncTree.TreeWithData treeRecord : records) {
                JsonObject dataJson = JsonParser.parseString(treeRecord.getJsonData()).getAsJsonObject();
                dataJson.remove("key");
                // Root records drop title and url, and child records drop name and type, so each
                // entry's value carries only the fields of its level.
                if (treeRecord.getTree().getParent() == null) {
                    dataJson.remove("title");
                    dataJson.remove("url");
                } else {
                    dataJson.remove("name");
                    dataJson.remove("type");
                }
                JsonObject json = JsonParser.parseString(treeRecord.getJsonTree()).getAsJsonObject();
                // state, changeOrder and originalValue are not sent, and three fields are renamed
                // to snake case. JsonObject.remove returns null for a missing member and add
                // stores that as JSON null, so a record with no parent member is sent with
                // parent_key null.
                json.remove("state");
                json.remove("changeOrder");
                json.remove("originalValue");
                json.add("client_time", json.remove("clientTime"));
                json.add("parent_key", json.remove("parent"));
                json.add("predecessor_key", json.remove("predecessor"));
                json.add("value", dataJson);
                jsonArray.add(json);
            }
            rootJson.add("keys", jsonArray);
            return rootJson;
        }
    }

    /**
     * Source-retention annotation with no elements; it is discarded at compile time and performs
     * no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncDeviceType {
    }

    /**
     * Same defaults as the no-argument overload but with the caller's database helper, which is
     * ignored once an instance exists.
     */
    public static HandoffSyncManager getInstance(final SyncDatabaseHelper syncHelper) {
        if (instance == null) {
            synchronized (HandoffSyncManager.class) {
                if (instance == null) {
                    HandoffSyncConfig config = new HandoffSyncConfig(SYNC_HANDOFF_TREE_NAME,
                            SYNC_HANDOFF_META_TABLE_NAME, HandoffSyncTree.class)
                            .setDeviceCleanTimeout(SYNC_HANDOFF_DEVICE_CLEAN_TIMEOUT)
                            .setPanelCleanTimeout(SYNC_HANDOFF_PANEL_CLEAN_TIMEOUT);
                    SyncInteractorImpl syncInteractor = new SyncInteractorImpl(
                            new SyncInteractorImpl.ChangeLogHelper(), new HandoffJsonHelper());
                    instance = new HandoffSyncManager(config, syncInteractor, syncHelper);
                }
            }
        }
        return instance;
    }

    /**
     * Uses its three arguments only when no instance exists yet; otherwise they are ignored and
     * the existing manager is returned, so clean must run first for new arguments to take effect.
     */
    public static HandoffSyncManager getInstance(final HandoffSyncConfig config,
                                                 final SyncInteractor syncInteractor,
                                                 final SyncDatabaseHelper syncHelper) {
        if (instance == null) {
            synchronized (HandoffSyncManager.class) {
                if (instance == null) {
                    instance = new HandoffSyncManager(config, syncInteractor, syncHelper);
                }
            }
        }
        return instance;
    }

}
