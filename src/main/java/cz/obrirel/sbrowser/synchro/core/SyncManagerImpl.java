/*
 * Keeps one synchronised tree in step with a server: local changes are uploaded in batches through
 * SyncInteractor, and server changes are then applied through the tree's BaseSyncDAO, with the
 * resulting revision and times stored in SyncMetaStorage. Incremental runs go requestSync →
 * requestSyncInternal → sendChangeLog → processServerChangelog, and full runs go
 * requestFullSyncInternal, which fetches and applies the whole server tree. Every run claims the
 * shared isInSync flag through tryStartSync, and each path clears it on success or on errors other
 * than IsInSyncException, so overlapping runs fail instead of interleaving. The constructor also
 * starts database-triggered syncs and removes rows of other users whose logout is older than
 * thirty days, and login, logout and the fire-and-forget sync and fullSync calls build on the same
 * chains.
 */
package cz.obrirel.sbrowser.synchro.core;

import android.text.TextUtils;
import android.text.format.DateUtils;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.hal.HalTree;

import io.reactivex.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses can extend the two hooks applyMirroring and onTTLClearApplied, which do nothing of
 * their own here; most chains swallow errors and emit false rather than failing.
 */
public abstract class SyncManagerImpl<T extends SyncConfig> implements SyncManager<T> {

    protected final T config;
    protected final SyncInteractor interactor;
    protected final SyncDatabaseHelper syncHelper;
    /**
     * Set only by tryStartSync and cleared at the end of a successful run or by an error handler;
     * volatile because runs and their handlers execute on io and other threads.
     */
    protected volatile boolean isInSync;
    /**
     * Thirty days, that is 30 × 86,400,000 = 2,592,000,000 ms, used by applyTTLClear as the
     * minimum age of a logout before that user's rows are deleted.
     */
    public static final long DATA_EXPIRATION_LIMIT = 30 * DateUtils.DAY_IN_MILLIS;

    public SyncManagerImpl(T config, SyncInteractor interactor, SyncDatabaseHelper syncHelper) {
        this.config = config;
        this.interactor = interactor;
        this.syncHelper = syncHelper;

        // Runs in the constructor, so database changes can trigger syncs as soon as the manager
        // exists, and stale data of other users is purged at creation.
        initDatabaseSubscribor(config);
        applyTTLClear(config);
    }

    @Override
    public Single<Boolean> requestSync(T config) {
        // When isEnabled() is false the filter leaves an empty Maybe, and toSingle turns that into
        // an error, which the final onErrorReturn maps to false.
        Single source = Single.just(isEnabled());
        Maybe enabledOnly = source.filter(enabled -> (Boolean) enabled);
        Single enabledSource = enabledOnly.toSingle();
        Single elapsed = enabledSource.map(enabled -> {
            // Stops the run with TimeNotElapsedException when Utils.isExpired, given the stored
            // last sync time and a zero limit, does not report it as expired.
            if (!Utils.isExpired(SyncMetaStorage.getInstance().getMeta(config.synchroTreeName, config.getRusId()).lastSync, 0L)) {
                throw new TimeNotElapsedException();
            }
            return Boolean.TRUE;
        });
        Single synced = elapsed.flatMap(ok -> requestSyncInternal(config));
        Single saved = synced.map(result -> {
            SyncMetaStorage.getInstance().saveLastSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
            return result;
        });
        // Every failure, including a disabled manager or an early call, still stamps the last sync
        // time and yields false, so callers never see an error from this Single.
        return saved.onErrorReturn(throwable -> {
            SyncMetaStorage.getInstance().saveLastSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
            return Boolean.FALSE;
        });
    }

    @Override
    public Single<Boolean> requestFullSync(T config) {
        return requestFullSyncInternal(config);
    }

    // Checks and sets isInSync as one step; returns false when another run already holds it.
    private synchronized boolean tryStartSync() {
        if (isInSync) {
            return false;
        }
        isInSync = true;
        return true;
    }

    public final Single<Boolean> requestFullSyncInternal(T config) {
        Single source = Single.just(isEnabled());
        Maybe enabledOnly = source.filter(enabled -> (Boolean) enabled);
        Single enabledSource = enabledOnly.toSingle();
        // A one-element array because lambdas need an effectively final holder; it records whether
        // this run set isInSync, so the error handler clears the flag only for the run that owns
        // it.
        final boolean[] ownsFlag = {false};
        Single started = enabledSource.map(enabled -> {
            // With no account the run ends at once with a plain Exception, which becomes false
            // below.
            if (config.account == null) {
                throw new Exception();
            }
            if (!tryStartSync()) {
                throw new IsInSyncException();
            }
            ownsFlag[0] = true;
            return Boolean.TRUE;
        });
        Single reset = started.map(ok -> {
            // The last full sync time is reset to 0 before any network work, so a run that fails
            // later leaves 0 stored rather than the previous time.
            SyncMetaStorage.getInstance().saveLastFullSync(config.synchroTreeName, config.getRusId(), 0L);
            return Boolean.TRUE;
        });
        Single sent = reset.flatMap(ok -> {
            List<BaseSyncTree.TreeWithData> changeLog = getChangeLog(config.cls, config.getRusId());
            if (changeLog.size() == 0) {
                return Single.just(changeLog);
            }
            // The same config.batch size limits both upload and delete requests.
            return sendChangeLog(config, config.batch, config.batch, changeLog);
        });
        Single fetched = sent.flatMap(localChangelog ->
                interactor.getServerFullChangeLog(config.account, config.synchroTreeName));
        Single applied = fetched.map(tree -> {
            // A null server tree aborts the run as an error, leaving isInSync to the error
            // handler.
            if (tree == null) {
                throw new Exception();
            }
            String revision = BaseSyncDAO.getDao(config.cls).applyFullSyncServerChangeLog((HalTree) tree, config.cls, config.getRusId());
            // TextUtils.isEmpty is true for null too, so a missing revision is stored as an empty
            // string, not kept from the previous run.
            if (!TextUtils.isEmpty(revision)) {
                SyncMetaStorage.getInstance().saveRevision(config.synchroTreeName, config.getRusId(), revision);
            } else {
                SyncMetaStorage.getInstance().saveRevision(config.synchroTreeName, config.getRusId(), "");
            }
            SyncMetaStorage.getInstance().saveLastFullSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
            // The flag is cleared only after the tree, revision and full sync time are all saved.
            isInSync = false;
            return Boolean.TRUE;
        });
        return applied.onErrorReturn(throwable -> {
            if (checkIfExceptionIsInSyncException(throwable)) {
                List<BaseSyncTree.TreeWithData> changeLog = getChangeLog(config.cls, config.getRusId());
                if (changeLog != null) {
                    changeLog.size();
                }
            } else if (ownsFlag[0]) {
                isInSync = false;
            }
            return Boolean.FALSE;
        });
    }

    public final Single<Boolean> requestSyncInternal(T config) {
        Single source = Single.just(Boolean.TRUE);
        // These checks run at subscription time, so the account and the flag are read when the
        // chain executes, not when it is built.
        Single checked = source.doOnSuccess(success -> {
            if (config.account == null) {
                throw new NotLoginUserException();
            }
            if (!tryStartSync()) {
                throw new IsInSyncException();
            }
        });
        Single sent = checked.flatMap(success -> {
            List<BaseSyncTree.TreeWithData> changeLog = getChangeLog(config.cls, config.getRusId());
            // A null or empty local changelog skips the upload and passes an empty list on.
            if (changeLog != null && changeLog.size() != 0) {
                return sendChangeLog(config, config.batch, config.batch, changeLog);
            }
            return Single.just(new ArrayList<>());
        });
        // zip pairs the server changes with the local changes just sent, so processServerChangelog
        // can roll back local edits and reapply both.
        Single fetched = sent.flatMap(localChangelog ->
                Single.zip(interactor.getServerChangeLog(config.account, config.synchroTreeName, config.cls), Single.just(localChangelog),
                        (serverChangelog, local) -> new ChangelogWrapper(
                                (List<ServerChangeLog.ServerChangeLogItem>) serverChangelog,
                                (List<BaseSyncTree.TreeWithData>) local)));
        // the server may demand a full sync, then the whole tree is fetched instead
        Single resumed = fetched.onErrorResumeNext(throwable -> {
            // Only FullSyncException switches to a whole-tree fetch; any other error is rethrown,
            // with Exceptions.propagate wrapping checked ones in a RuntimeException.
            if (!(throwable instanceof SyncInteractorImpl.FullSyncException)) {
                throw Exceptions.propagate((Throwable) throwable);
            }
            return interactor.getServerFullChangeLog(config.account, config.synchroTreeName);
        });
        // The item reaching here is either a ChangelogWrapper or, after a full-sync fallback, the
        // whole server tree; processServerChangelog tells them apart with instanceof.
        Single processed = resumed.map(changelogWrp -> processServerChangelog(config, changelogWrp));
        // Unlike the full-sync path this clears the flag for any error that is not
        // IsInSyncException, including errors thrown after a failed claim.
        return processed.onErrorReturn(throwable -> {
            if (!checkIfExceptionIsInSyncException(throwable)) {
                isInSync = false;
            }
            return Boolean.FALSE;
        });
    }

    /**
     * The work runs inside map, so nothing is sent until subscription; the emitted value is the
     * same changeLog list that was passed in.
     */
    public Single sendChangeLog(T config, final int chunkSizePut, final int chunkSizeDel, final List<BaseSyncTree.TreeWithData> changeLog) {
        Single source = Single.just(Boolean.TRUE);
        Function mapper = ok -> {
            List<BaseSyncTree.TreeWithData> putItems = new LinkedList<>();
            List<BaseSyncTree.TreeWithData> delItems = new LinkedList<>();
            for (BaseSyncTree.TreeWithData item : changeLog) {
                // states 1 and 2 are uploaded, state 3 is deleted on the server
                if (item.getState() == 1 || item.getState() == 2) {
                    if (putItems.size() >= chunkSizePut) {
                        // A false result aborts the run with an Exception; batches already sent
                        // stay on the server.
                        if (!interactor.put(config.account, config.synchroTreeName, putItems)) {
                            throw new Exception();
                        }
                        putItems.clear();
                    }
                    putItems.add(item);
                } else if (item.getState() == 3) {
                    if (delItems.size() >= chunkSizeDel) {
                        if (!interactor.delete(config.account, config.synchroTreeName, delItems)) {
                            throw new Exception();
                        }
                        delItems.clear();
                    }
                    delItems.add(item);
                }
            }
            // Leftover puts are sent before leftover deletes; items with any other state were
            // skipped by the loop.
            if (!putItems.isEmpty()) {
                if (!interactor.put(config.account, config.synchroTreeName, putItems)) {
                    throw new Exception();
                }
            }
            if (!delItems.isEmpty()) {
                if (!interactor.delete(config.account, config.synchroTreeName, delItems)) {
                    throw new Exception();
                }
            }

            return changeLog;
        };
        return source.map(mapper);
    }

    public boolean processServerChangelog(T config, Object changelogWrp) {
        String revision;
        // A null item fails through sneakyThrow, which throws the checked Exception without a
        // throws clause; the chain's error handler then sees it.
        if (changelogWrp == null) {
            throw SyncManagerImpl.<RuntimeException>sneakyThrow(new Exception());
        }
        if (changelogWrp instanceof HalTree) {
            BaseSyncDAO dao = BaseSyncDAO.getDao(config.cls);
            HalTree tree = (HalTree) changelogWrp;
            // A full server tree replaces local data, and an empty or null revision turns the run
            // into an error before any time is stored.
            revision = dao.applyFullSyncServerChangeLog(tree, config.cls, config.getRusId());
            if (TextUtils.isEmpty(revision)) {
                throw Exceptions.propagate(new Exception());
            }
            SyncMetaStorage.getInstance().saveLastFullSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
        } else {
            ChangelogWrapper wrap = (ChangelogWrapper) changelogWrp;
            BaseSyncDAO dao = BaseSyncDAO.getDao(config.cls);
            // For incremental sync the DAO rolls local changes back to the last revision and
            // applies the server items; a null result skips saving a revision.
            revision = dao.rollbackToLastRevisionAndApplyServerChangeLog(wrap.localChangelog, wrap.serverChangelog, config.cls, config.getRusId());
        }
        if (revision != null) {
            SyncMetaStorage.getInstance().saveRevision(config.synchroTreeName, config.getRusId(), revision);
        }

        // Clearing the flag here ends a successful incremental run; the full path in
        // requestFullSyncInternal clears it itself.
        this.isInSync = false;
        return true;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    @Override
    public void logout() {
        // The logout time is stored first so applyTTLClear can later age this user's data; the
        // final sync skips the enabled and elapsed-time checks.
        SyncMetaStorage.getInstance().saveLastLogout(this.config.synchroTreeName, config.getRusId(), System.currentTimeMillis());
        Single single = this.requestSyncInternal(this.config);
        // doFinally clears the account and purges stale data after the sync succeeds or fails; no
        // scheduler is set here.
        single.doFinally(() -> logoutFinished()).subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING);
    }

    public void logoutFinished() {
        // The account is dropped before the purge, and the purge reads the rusId from config.
        this.config.account = null;
        this.applyTTLClear(this.config);
    }

    public boolean applyTTLClear() {
        return this.applyTTLClear(this.config);
    }

    public boolean applyTTLClear(T config) {
        // Keys are split on "&" and the second part is the rusId: for key "tree&42", current rusId
        // 7, and a logout 31 days old, the rows of rusId 42 are deleted from both tables, the hook
        // runs and the meta entry is cleared.
        Map<String, SyncMetaStorage.SyncMetaData> allMeta = SyncMetaStorage.getInstance().getAllMeta(config.synchroTreeName);
        if (allMeta == null) {
            return false;
        } else {
            boolean anyDeleted = false;
            PersistentConfig.getInstance(Application.getAppContext());

            for (Map.Entry<String, SyncMetaStorage.SyncMetaData> entry : allMeta.entrySet()) {
                long lastLogoutTime = entry.getValue().lastLogoutTime;
                String key = entry.getKey();
                String[] keyEls = key.split("&");

                String rusIdStr = null;
                if (keyEls.length >= 2) {
                    rusIdStr = keyEls[1];
                }
                // Keys without a rusId part, with the text "null", or with a non-numeric part are
                // left untouched.
                if (("null".equals(rusIdStr) || rusIdStr == null)) {
                    continue;
                }

                Integer curRusId = config.getRusId();
                int rusIdInt;

                try {
                    rusIdInt = Integer.parseInt(rusIdStr);
                } catch (NumberFormatException nfe) {
                    continue;
                }

                // The current user's data is never purged, whatever its logout time.
                if (curRusId != null && curRusId == rusIdInt) {
                    continue;
                }
                // A stored -1 is skipped, as is any logout within DATA_EXPIRATION_LIMIT.
                if (lastLogoutTime == -1 || !Utils.isExpired(lastLogoutTime, DATA_EXPIRATION_LIMIT)) {
                    continue;
                }

                BaseSyncDAO dao = BaseSyncDAO.getDao(config.cls);
                dao.getTreeDAO().deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusIdStr), true);
                dao.getDataDAO().deleteByQuery(BaseSyncDAO.getRusWhereCondition(rusIdStr), true);
                onTTLClearApplied(rusIdStr);
                SyncMetaStorage.getInstance().clear(key);
                anyDeleted = true;
            }
            return anyDeleted;
        }
    }

    public boolean applyMirroring(SznUser account) {
        // Hook for subclasses, called during an initial login before rows get the user id.
        return true;
    }

    /**
     * Hook called after a user's rows are deleted and before the meta entry is cleared.
     */
    public void onTTLClearApplied(String rusIdStr) {
    }

    @Override
    public void fullSync() {
        // Runs on the io scheduler; the outcome is only logged, and since requestFullSync turns
        // failures into false, the success branch also receives failed runs.
        Single single = this.requestFullSync(this.config).subscribeOn(Schedulers.io());
        single.subscribe(result -> Timber.i("Full Sync successful."), throwable -> Timber.e((Throwable) throwable));
    }

    @Override
    public void sync() {
        Single single = this.requestSync(this.config).subscribeOn(Schedulers.io());
        single.subscribe(result -> Timber.i("Sync successful."), throwable -> Timber.e((Throwable) throwable));
    }

    @Override
    public void login(SznUser account, boolean initialLogin) {
        this.config.account = account;
        BaseSyncDAO dao = BaseSyncDAO.getDao(this.config.cls);
        // On the first login, rows created while logged out are given the new user's id; on later
        // logins rows without a rusId are deleted instead.
        if (initialLogin) {
            applyMirroring(account);
            dao.setRusIdToAll(this.config.account.getUserId());
        } else {
            dao.getTreeDAO().deleteByQuery("rusId is null", true);
            dao.getDataDAO().deleteByQuery("rusId is null", true);

        }
        // The follow-up sync still passes the enabled and elapsed-time checks of requestSync.
        this.sync();
    }

    @Override
    public void onDestroy() {
        this.syncHelper.onDestroy();
    }

    public void initDatabaseSubscribor(T config) {
        Observable changes = this.syncHelper.observeDatabase();
        // Only changes to the config's meta table trigger a sync, and only while isEnabled() holds
        // at the moment of the change.
        Observable tableChanges = changes.filter(
                payload -> config.metaTableName.equals(((SyncDatabaseHelper.SyncPayload) payload).tableName));
        Observable enabledChanges = tableChanges.filter(payload -> isEnabled());
        Observable syncResults = enabledChanges.map(payload -> Boolean.TRUE)
                .observeOn(Schedulers.io())
                .flatMap(syncPossible -> {
                    if ((Boolean) syncPossible) {
                        return requestSyncInternal(config).toObservable();
                    }
                    return Observable.just(Boolean.FALSE);
                })
                .observeOn(AndroidSchedulers.mainThread());
        // onErrorReturn emits false and completes, so an error from the database stream ends all
        // further triggered syncs.
        syncResults.onErrorReturn(throwable -> Boolean.FALSE).subscribe(result -> {
            if ((Boolean) result) {
                Timber.i("Internally triggered sync (SyncManagerImpl) successful.");
            }
        }, throwable -> Timber.e((Throwable) throwable));
    }

    public static class NotLoginUserException extends Exception {

    }

    public static class TimeNotElapsedException extends Exception {

    }

    public static class IsInSyncException extends Exception {

    }

    public static class NoItemsInChangelogException extends Exception {

    }

    public T getConfig() {
        return config;
    }

    /**
     * Delegates to the DAO registered for the class, which returns the pending local changes of
     * that user.
     */
    public List<BaseSyncTree.TreeWithData> getChangeLog(Class cls, Integer rusId) {
        return BaseSyncDAO.getDao(cls).getChangeLog(cls, rusId);
    }

    /**
     * Carries server and local changelogs together through the Rx chain to processServerChangelog.
     */
    public static class ChangelogWrapper {
        final List<ServerChangeLog.ServerChangeLogItem> serverChangelog;
        final List<BaseSyncTree.TreeWithData> localChangelog;

        public ChangelogWrapper(List<ServerChangeLog.ServerChangeLogItem> serverChangelog, List<BaseSyncTree.TreeWithData> localChangelog) {
            this.serverChangelog = serverChangelog;
            this.localChangelog = localChangelog;
        }
    }

    /**
     * An IsInSyncException means another run holds the isInSync flag, so error handlers use this
     * check to leave the flag alone. A CompositeException counts only when the element returned by
     * getExceptions().get(1) has an IsInSyncException as its cause.
     */
    public boolean checkIfExceptionIsInSyncException(Object exc) {
        return exc instanceof IsInSyncException
                || (exc instanceof CompositeException
                && (((CompositeException) exc).getExceptions().get(1)).getCause() instanceof IsInSyncException);
    }

    public SyncInteractor getInteractor() {
        return interactor;
    }

    public SyncDatabaseHelper getSyncHelper() {
        return syncHelper;
    }
}
