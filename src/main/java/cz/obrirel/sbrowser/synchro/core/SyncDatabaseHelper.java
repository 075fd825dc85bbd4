/*
 * Watches local database changes and turns them into sync work. A MediatorLiveData merges the
 * change events of the observed DAOs, and each change is handed to Async.runAsync, which routes it
 * into onSave, onUpdate or onDelete. Rows of the local panels and history tables are copied into
 * or removed from their sync tables for the signed-in user, subject to values in SyncMetaStorage.
 * Changes to any other BaseSyncTree row are pushed to subscribers of observeDatabase as
 * SyncPayload objects. One shared instance is created by the first getInstance call, and onDestroy
 * clears it and detaches the observer.
 */
package cz.obrirel.sbrowser.synchro.core;

import android.text.TextUtils;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.async.Async;
import cz.obrirel.sbrowser.async.ThrowingFunction;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.DataModel;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.model.dao.BasicDAO;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncData;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncManager;
import cz.obrirel.sbrowser.synchro.hist.HistorySync;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import kotlin.Pair;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Helper pro sledovani zmen v databazi
 */
public class SyncDatabaseHelper {
    /**
     * Compared with DataModel.getTableName to decide whether a row is mirrored here or posted as a
     * payload.
     */
    public static final String SYNC_TABLE_HANDOFF_LOCAL = "panels";
    public static final String SYNC_TABLE_HISTORY_LOCAL = "history";
    /**
     * Codes carried in SyncPayload.operation; -1 is also what the no-argument payload uses.
     */
    public static final int OPERATION_INSERT = 1;
    public static final int OPERATION_UPDATE = 2;
    public static final int OPERATION_DELETE = 3;
    public static final int OPERATION_NONE = -1;

    private static volatile SyncDatabaseHelper instance;
    /**
     * When true, panel inserts and updates from the change stream are not copied to handoff, and a
     * caller must invoke onUpdate(item, true) itself.
     */
    private final boolean shouldWaitForKrasty;
    private final UserProvider userProvider;

    /**
     * Rows of these tables are mirrored into sync tables here and are never posted to
     * observeDatabase.
     */
    private final Set<String> replicableTableNames;
    private final Set<BasicDAO> observableTables;

    /**
     * A PublishSubject keeps no history, so subscribers receive only changes posted after they
     * subscribe.
     */
    private final PublishSubject<SyncPayload> notificationSubject;

    private final HandoffSyncDAO handoffSyncDAO = new HandoffSyncDAO();
    private final HistorySyncDAO historySyncDAO = new HistorySyncDAO();

    private final MediatorLiveData<Pair<BasicDAO.DbOperation, DataModel>> dbLiveData = new MediatorLiveData<>();
    /**
     * Held in a field so that onDestroy can remove this exact observer instance.
     */
    private final Observer<Pair<BasicDAO.DbOperation, DataModel>> dbObserver = pair -> processDbChange(pair);

    public SyncDatabaseHelper(boolean shouldWaitForKrasty) {
        this.shouldWaitForKrasty = shouldWaitForKrasty;
        this.userProvider = UserProvider.getUserProvider(Application.getAppContext());

        this.replicableTableNames = new HashSet<>();
        this.replicableTableNames.add(SYNC_TABLE_HISTORY_LOCAL);
        this.replicableTableNames.add(SYNC_TABLE_HANDOFF_LOCAL);

        this.observableTables = new HashSet<>();
        this.observableTables.add(BaseDatabase2.getInstance().historyDAO());
        this.observableTables.add(BaseDatabase.getInstance().panelDAO());
        this.observableTables.add(handoffSyncDAO.getTreeDAO());
        this.observableTables.add(historySyncDAO.getTreeDAO());
        this.observableTables.add(BaseDatabase.getInstance().autoFillTreeDAO());

        notificationSubject = PublishSubject.create();

        registerDbObservers();
    }

    /**
     * The flag only matters on the call that creates the instance; later calls return the existing
     * helper whatever flag they pass.
     */
    public static SyncDatabaseHelper getInstance(boolean shouldWaitForKrasty) {
        if (instance == null) {
            synchronized (SyncDatabaseHelper.class) {
                if (instance == null) {
                    instance = new SyncDatabaseHelper(shouldWaitForKrasty);
                }
            }
        }

        return instance;
    }

    /**
     * Behaves like the overload above, with the flag set to true when this call creates the
     * instance.
     */
    public static SyncDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (SyncDatabaseHelper.class) {
                if (instance == null) {
                    instance = new SyncDatabaseHelper(true);
                }
            }
        }

        return instance;
    }

    /**
     * rusId is not used, so a meta key is the same for every user.
     */
    private String getMetaKey(String key, Integer rusId) {
        return key;
    }

    private void insert(DataModel item, String tableName) {
        SznUser user = this.userProvider.getCurrentUser();
        if (user == null) return;
        switch (tableName) {
            case SYNC_TABLE_HANDOFF_LOCAL:
                onUpdate(item, !this.shouldWaitForKrasty);
                break;
            case SYNC_TABLE_HISTORY_LOCAL:
                SyncMetaStorage metaStorage = SyncMetaStorage.getInstance();
                int syncModeId = Integer.parseInt(metaStorage
                        .getValue(getMetaKey("history_sync_mode_id", user.getUserId()), String.valueOf(2)));
                if (syncModeId == 2)
                    return;
                History history = (History) item;
                if (!history.getUrl().startsWith("http://") && !history.getUrl().startsWith("https://")) return;
                try {
                    HistorySync historySync = new HistorySync((History) item);
                    historySyncDAO.save(historySync, null, null, false);
                } catch (NullPointerException e) {
                    Analytics.logNonFatalException(e);
                }
                break;
        }
    }

    /**
     * Only panel updates have a sync effect; history updates are ignored.
     */
    private void update(DataModel item, String tableName) {
        if (userProvider.getCurrentUser() == null) return;
        switch (tableName) {
            case SYNC_TABLE_HANDOFF_LOCAL:
                onUpdate(item, !this.shouldWaitForKrasty);
                break;
        }
    }

    private void delete(DataModel item, String tableName) {
        SznUser user = userProvider.getCurrentUser();
        if (user == null) return;
        switch (tableName) {
            case SYNC_TABLE_HANDOFF_LOCAL:
                SyncMetaStorage metaStorage = SyncMetaStorage.getInstance();
                // The count is -1 when unset. Deletions are mirrored only when at least two
                // devices are recorded, so a count of 1 skips the deletion.
                int deviceCount = metaStorage.getValue(getMetaKey("handoff_device_count", user.getUserId()), -1);
                if (deviceCount < 2)
                    return;
                Panel panel = (Panel) item;
                HandoffSyncData data = handoffSyncDAO.findRecordByKey(panel.getKey(), user.getUserId());
                if (data != null) {
                    handoffSyncDAO.delete(data);
                }
                break;
            case SYNC_TABLE_HISTORY_LOCAL:
                History his = (History) item;
                HistorySync hData = historySyncDAO.findRecordByKey(his.getKey(), user.getUserId());
                if (hData != null) {
                    historySyncDAO.delete(hData, false);
                }
                break;
        }
    }

    /**
     * Null items are ignored here only; onSave and onUpdate call getTableName without a null
     * check.
     */
    private void onDelete(DataModel item) {
        if (item == null) return;
        String tableName = item.getTableName();
        if (this.replicableTableNames.contains(tableName)) {
            this.delete(item, tableName);
        } else {
            if (item instanceof BaseSyncTree) {
                postDbChange((BaseSyncTree) item, tableName, item.getId(), OPERATION_DELETE);
            }
        }
    }

    private void onSave(DataModel item) {
        String tableName = item.getTableName();
        if (this.replicableTableNames.contains(tableName)) {
            this.insert(item, tableName);
        } else {
            if (item instanceof BaseSyncTree) {
                postDbChange((BaseSyncTree) item, tableName, item.getId(), OPERATION_INSERT);
            }
        }
    }

    private void onUpdate(DataModel item) {
        String tableName = item.getTableName();
        if (this.replicableTableNames.contains(tableName)) {
            this.update(item, tableName);
        } else {
            if (item instanceof BaseSyncTree) {
                postDbChange((BaseSyncTree) item, tableName, item.getId(), OPERATION_UPDATE);
            }
        }
    }

    /**
     * Public entry point that pushes a panel to handoff when the flag is true; items from any
     * other table do nothing.
     */
    public void onUpdate(DataModel item, boolean insertOrUpdateHandoff) {
        String tableName = item.getTableName();
        switch (tableName) {
            case SYNC_TABLE_HANDOFF_LOCAL:
                if (insertOrUpdateHandoff)
                    insertOrUpdatePanelToHandoff(item, tableName);
                break;
        }
    }

    /**
     * Returns at once while the write runs on an io-scheduler thread. The emitted true is
     * discarded by consumeResult.
     */
    private void insertOrUpdatePanelToHandoff(DataModel item, String tableName) {
        // Saves the panel to handoff through a reactive chain; errors are only logged
        Flowable.fromCallable(() -> runInsertOrUpdateHandoff(item, tableName))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> consumeResult(result), error -> logHandoffError(error));
    }

    private Boolean runInsertOrUpdateHandoff(DataModel item, String tableName) {
        insertOrUpdatePanelToHandoffInternal(item, tableName);
        return true;
    }

    /**
     * A panel is pushed only when two or more devices are recorded and the panel passes
     * isPanelValid.
     */
    private void insertOrUpdatePanelToHandoffInternal(DataModel item, String tableName) {
        SznUser user = userProvider.getCurrentUser();
        if (user == null) return;
        SyncMetaStorage metaStorage = SyncMetaStorage.getInstance();
        int deviceCount = metaStorage.getValue(getMetaKey("handoff_device_count", user.getUserId()), -1);
        if (deviceCount < 2)
            return;
        Panel panel = (Panel) item;
        if (!HandoffSyncData.Companion.isPanelValid(panel)) return;
        // A panel without a key gets a random UUID, saved to the panel table first so that the
        // panel and its sync record share the key.
        if (panel.getKey() == null || TextUtils.isEmpty(panel.getKey())) {
            panel.setKey(UUID.randomUUID().toString());
            BaseDatabase.getInstance().panelDAO().save(panel);
            Analytics.logNonFatalException(new Exception("Handoff - insertOrUpdatePanelToHandoff. Panel without key."));
        }
        String prevKey = null;
        // The predecessor is this user's panel one position earlier; for example, panel 3 links to
        // panel 2. Panel 0, or a missing or invalid predecessor, leaves prevKey null.
        if (panel.getPanelNumber().intValue() > 0) {
            int prevPosition = panel.getPanelNumber().intValue() - 1;
            Panel prevPanel = BaseDatabase.getInstance().panelDAO().findPanelByPanelNumber(prevPosition, userProvider.getCurrentRusId());
            if (prevPanel != null && HandoffSyncData.Companion.isPanelValid(prevPanel)) {
                prevKey = prevPanel.getKey();
            } else {
                Timber.w("Handoff - insertOrUpdatePanelToHandoff. Pred panel invalid");
            }
        }

        String android_id = Utils.getAndroidId();
        // If a record with this key already exists, its title and URL are updated in place;
        // otherwise a new record is built from the panel.
        HandoffSyncData oldAppData = handoffSyncDAO.findRecordByKey(panel.getKey(), user.getUserId());

        // This only logs, and the save goes ahead even while a handoff sync is running.
        logIfHandoffIsInSync();

        if (oldAppData == null) {
            HandoffSyncData data = new HandoffSyncData((panel));
            handoffSyncDAO.save(data, android_id, prevKey, false);
        } else {
            oldAppData.setTitle(panel);
            oldAppData.setUrl(panel.getUrl());
            handoffSyncDAO.save(oldAppData, android_id, prevKey, false);
        }
    }

    private static void consumeResult(Boolean result) {
    }

    private static void logHandoffError(Throwable error) {
        // Only the message is kept in a new Exception, so the original type and stack trace are
        // not reported.
        Analytics.logNonFatalException(new Exception(error.getMessage()));
    }

    private void logIfHandoffIsInSync() {
        if (HandoffSyncManager.isInSync()) {
            Timber.w("Handoff is currently syncing...");
        }
    }

    /**
     * The LiveData callback only schedules the work; the routing by operation type runs through
     * Async.runAsync. Operations other than INSERT, DELETE and UPDATE are ignored.
     */
    private void processDbChange(Pair pair) {
        Async.runAsync(new ThrowingFunction<Object>() {
            @Override
            public Object invokeOrThrow() {
                if (pair.getFirst() == BasicDAO.DbOperation.INSERT) {
                    onSave((DataModel) pair.getSecond());
                } else if (pair.getFirst() == BasicDAO.DbOperation.DELETE) {
                    onDelete((DataModel) pair.getSecond());
                } else if (pair.getFirst() == BasicDAO.DbOperation.UPDATE) {
                    onUpdate((DataModel) pair.getSecond());
                }
                return null;
            }
        }, null);
    }

    public Observable<SyncPayload> observeDatabase() {
        return this.notificationSubject;
    }

    /**
     * onNext delivers the payload on the calling thread to the subscribers present at that moment.
     */
    private void postDbChange(BaseSyncTree dataModel, String tableName, long id, int operation) {
        notificationSubject.onNext(new SyncPayload(dataModel, id, tableName, operation));
    }

    private void registerDbObservers() {
        for (BasicDAO tableDAO : observableTables) {
            // Every DAO's change event is re-posted into the mediator through setValue, so the
            // single dbObserver receives the changes of all the observed tables.
            dbLiveData.addSource(tableDAO.getChangeEvent(), pair -> postLiveData((Pair) pair));
        }

        dbLiveData.observeForever(dbObserver);
    }

    private void postLiveData(Pair pair) {
        dbLiveData.setValue(new Pair<>((BasicDAO.DbOperation) pair.getFirst(), (DataModel) pair.getSecond()));
    }

    /**
     * Clears the shared instance so the next getInstance call builds a new helper. Removing
     * dbObserver stops this helper's processing, though the DAO sources stay added to dbLiveData.
     */
    public void onDestroy() {
        if (instance != null) {
            instance = null;

            dbLiveData.removeObserver(dbObserver);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DbActions {
    }

    /**
     * Event for a change to a non-mirrored sync-tree row, where operation is one of the OPERATION_
     * codes. The no-argument form has a null model and table, and -1 for both id and operation.
     */
    public static class SyncPayload {
        public final BaseSyncTree model;
        public final long id;
        public final String tableName;
        public final int operation;

        public SyncPayload() {
            this(null, -1, null, -1);
        }

        public SyncPayload(BaseSyncTree model, long id, String tableName, int operation) {
            this.model = model;
            this.id = id;
            this.tableName = tableName;
            this.operation = operation;
        }
    }
}
