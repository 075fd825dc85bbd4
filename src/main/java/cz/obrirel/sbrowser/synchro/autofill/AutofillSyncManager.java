/*
 * Keeps autofill form data in sync with a server tree, building on a shared sync base class. A
 * lazily created singleton holds the config, interactor and database helper, and clean() tears it
 * down. Changes to the meta table start a sync on an io thread. Results go out on the main thread
 * through two subjects: one for data changes and one for progress, which reports true for some
 * payloads and false when a sync finishes. requestSync checks the persisted enabled flag and a
 * minimum interval since the last sync, then records the new sync time; login and logout set and
 * clear that flag.
 */
package cz.obrirel.sbrowser.synchro.autofill;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.synchro.core.SyncConfig;
import cz.obrirel.sbrowser.synchro.core.SyncDatabaseHelper;
import cz.obrirel.sbrowser.synchro.core.SyncInteractor;
import cz.obrirel.sbrowser.synchro.core.SyncInteractorImpl;
import cz.obrirel.sbrowser.synchro.core.SyncManagerImpl;
import cz.obrirel.sbrowser.synchro.core.SyncMetaStorage;
import cz.obrirel.sbrowser.synchro.hal.HalTree;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.Calendar;


public class AutofillSyncManager extends SyncManagerImpl<SyncConfig> {
    public static final String SYNC_AUTOFILL_TABLE_NAME = "autofill_sync_data";
    public static final String SYNC_AUTOFILL_META_TABLE_NAME = "autofill_sync_meta";
    public static final String SYNC_AUTOFILL_TREE_NAME = "autofill_form";

    public static final boolean AUTOFILL_SYNCHRO_ENABLED = true;

    /**
     * Passed to Utils.isExpired together with the stored lastSync; while that call reports the
     * interval as not expired, requestSync resolves to false.
     */
    private static final long SYNC_TIMEOUT = 180000L; // 3 minutes

    /**
     * Shared by both getInstance overloads, so whichever runs first fixes the config, and
     * arguments passed to later calls are ignored.
     */
    private static AutofillSyncManager instance;

    /**
     * Gets payloads when sync is off and after each database-triggered sync; a PublishSubject only
     * delivers items emitted after a subscriber attaches.
     */
    private PublishSubject<Object> notifycationSubject = PublishSubject.create();

    private PublishSubject<Object> progressSubject = PublishSubject.create();

    /**
     * Kept so clean() can end the database pipeline started in initDatabaseSubscribor.
     */
    private Disposable databaseDisposable;

    private final PersistentConfig persistentConfig;

    public AutofillSyncManager(SyncConfig config, SyncInteractor syncInteractor, SyncDatabaseHelper syncHelper) {
        super(config, syncInteractor, syncHelper);
        persistentConfig = PersistentConfig.getInstance(Application.getAppContext());
    }

    /**
     * The second null check inside the lock keeps two racing threads from both building an
     * instance.
     */
    public static AutofillSyncManager getInstance(SyncConfig config, SyncInteractor syncInteractor, SyncDatabaseHelper syncHelper) {
        if (instance == null) {
            synchronized (AutofillSyncManager.class) {
                if (instance == null) {
                    instance = new AutofillSyncManager(config,syncInteractor,syncHelper);
                }
            }
        }

        return instance;
    }

    public static AutofillSyncManager getInstance() {
        if (instance == null) {
            synchronized (AutofillSyncManager.class) {
                if (instance == null) {
                    // Default setup used when no caller supplied one: the autofill tree and meta
                    // table with a batch size of 50.
                    SyncConfig config = new SyncConfig(SYNC_AUTOFILL_TREE_NAME, SYNC_AUTOFILL_META_TABLE_NAME, AutofillTree.class)
                            .setBatch(50);

                    SyncInteractor syncInteractor = new SyncInteractorImpl(new SyncInteractorImpl.ChangeLogHelper());
                    SyncDatabaseHelper helper = SyncDatabaseHelper.getInstance();
                    instance = new AutofillSyncManager(config, syncInteractor, helper );
                }
            }
        }

        return instance;
    }

    /**
     * Disposes the database subscription, runs the base teardown and clears the instance, so the
     * next getInstance builds a fresh manager.
     */
    public static void clean() {
        if (instance != null) {
            if (instance.databaseDisposable != null) {
                instance.databaseDisposable.dispose();
            }
            instance.onDestroy();
        }
        instance = null;
    }

    /**
     * Depends only on whether a user is logged in, not on the persisted flag that isEnabled reads.
     */
    public static boolean isAutofillSynchroEnabled(){
        return UserProvider.getUserProvider(Application.getAppContext()).isUser();
    }

    //============================================
    // Public
    //============================================

    /**
     * Deletes local autofill data, then the server tree, and processes the server's full change log.
     */
    public void deleteSyncAutofill(SyncConfig config) {
        // fromCallable runs the local delete only at subscription; because of subscribeOn, that
        // happens on the io scheduler.
        Flowable localDelete = Flowable.fromCallable(this::deleteSyncTables);
        // If the local delete returns false, the stream completes empty, so the server tree is
        // left alone and nothing is logged.
        Flowable deletedOnly = localDelete.filter(deleted -> checkTrue((Boolean) deleted));
        // The boolean from deleteTree is dropped by the combiner, so the change log is fetched and
        // processed whatever the server delete reports.
        Flowable serverChangeLog = deletedOnly.map(deleted -> deleteTreeInternal(config, (Boolean) deleted))
                .flatMap(deleted -> fetchFullChangeLogInternal(config, (Boolean) deleted),
                        (deleted, tree) -> passThroughTree((Boolean) deleted, (HalTree) tree));
        Flowable processed = serverChangeLog.map(tree -> processTreeChangelogInternal(config, (HalTree) tree));
        // Any failure becomes false, and isInSync is cleared unless the error counts as an in-sync
        // exception.
        Flowable deleteFlow = processed.onErrorReturn(throwable -> markNotInSyncInternal((Throwable) throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        deleteFlow.subscribe(success -> logDeleteResultInternal((Boolean) success),
                error -> ((Throwable) error).printStackTrace());
    }

    @Override
    public void login( SznUser sznUser, boolean preventSync) {
        // Set before delegating, so isEnabled already returns true while the base login runs.
        persistentConfig.setSynchroAutofillEnabled(true);
        super.login(sznUser, preventSync);
    }


    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void logoutFinished() {
        // The flag is cleared only after the base logout has finished.
        super.logoutFinished();
        persistentConfig.setSynchroAutofillEnabled(false);
    }

    @Override
    public boolean isEnabled(){
        return persistentConfig.isSynchroAutofillEnabled();
    }

    @Override
    public Completable enable(boolean enable) {
        // Persisted right away, even if the returned Completable is never subscribed; the sync
        // itself waits until subscription.
        persistentConfig.setSynchroAutofillEnabled(enable);
        return Completable.defer(() ->
                enableInternal(enable)
        );
    }

    @Override
    public void initDatabaseSubscribor(SyncConfig config){
        Observable databaseChanges = syncHelper.observeDatabase();
        Observable metaPayloads = databaseChanges.filter(
                payload -> isMetaTablePayload(config, (SyncDatabaseHelper.SyncPayload) payload));
        Observable enabledPayloads = metaPayloads.filter(
                payload -> isEnabledOrNotifyInternal((SyncDatabaseHelper.SyncPayload) payload));
        // Drops only payloads with operation 3 and model state 1; every other combination goes on
        // to a sync.
        Observable relevantPayloads = enabledPayloads.filter(
                payload -> isNotDeletingPayload((SyncDatabaseHelper.SyncPayload) payload));
        // doOnNext sits before observeOn, so progress is emitted on the thread where the helper
        // emits, and only the sync runs on io.
        Observable syncedPayloads = relevantPayloads.doOnNext(
                payload -> notifyProgressInternal((SyncDatabaseHelper.SyncPayload) payload))
                .observeOn(Schedulers.io())
                .flatMap(payload -> syncAfterChangeInternal(config, (SyncDatabaseHelper.SyncPayload) payload));
        // Per-payload sync errors are already turned into empty payloads in
        // syncAfterChangeInternal; this outer fallback replaces the pipeline's remaining emissions
        // with one empty payload.
        Observable observedPayloads = syncedPayloads.onErrorReturn(
                throwable -> emptyPayloadOnError((Throwable) throwable))
                .observeOn(AndroidSchedulers.mainThread());
        databaseDisposable = observedPayloads.subscribe(payload -> notifyFinishedInternal((SyncDatabaseHelper.SyncPayload) payload),
                error -> ((Throwable) error).printStackTrace());
    }


    @Override
    public Single<Boolean> requestSync(SyncConfig config) {
        // Single.just reads isEnabled when requestSync is called, not when the Single is
        // subscribed.
        Single enabledSingle = Single.just(isEnabled());
        // validateSyncAllowed throws when sync is off or too recent, and onErrorReturn below turns
        // that into false.
        Single allowedSingle = enabledSingle.map(isEnabled -> validateSyncAllowed(config, (Boolean) isEnabled));
        Single syncSingle = allowedSingle.flatMap(allowed -> requestSyncInternal(config));
        // The sync time is saved only after requestSyncInternal emits, and its result passes
        // through unchanged, including false.
        Single savedSingle = syncSingle.map(result -> saveLastSyncTimeInternal(config, (Boolean) result));
        return savedSingle.onErrorReturn(throwable -> returnFalse((Throwable) throwable));
    }

    /**
     * Skips the enabled check and the interval check and does not record a last-sync time.
     */
    public Single<Boolean> syncImmediately(){
        return requestSyncInternal(config);
    }

    public Observable observeDataChanges(){
        return notifycationSubject;
    }

    public Observable observeProgress(){
        return progressSubject;
    }


    /**
     * Delete all data in database
     */
    private boolean deleteSyncTables() {
        // The DAO result decides whether deleteSyncAutofill goes on to the server steps.
        AutoFillDAO autoFillDAO = new AutoFillDAO();
        return autoFillDAO.deleteAll();
    }

    /**
     * validate pre sync conditions
     * @throws AutofillSynchroNotEnabled - autofill synchro not allowed
     * @throws SyncManagerImpl.TimeNotElapsedException - timeout for next sync not started yet
     */
    private static Boolean validateSyncAllowed(SyncConfig config, Boolean isEnabled)
            throws AutofillSynchroNotEnabled, SyncManagerImpl.TimeNotElapsedException {
        // Example: with isEnabled false, this throws before the sync metadata is read.
        if (!isEnabled) throw new AutofillSynchroNotEnabled();

        // The last sync time is looked up by the tree name and the config's getRusId.
        if( !Utils.isExpired( SyncMetaStorage.getInstance().getMeta(config.synchroTreeName, config.getRusId()).lastSync , SYNC_TIMEOUT ))
            throw new TimeNotElapsedException();

        return true;
    }

    /**
     * sync will not proceed, because autofill synchro is not allowed for actual account
     */
    public static class AutofillSynchroNotEnabled extends Exception {
    }

    //============================================
    // Private
    //============================================

    private static boolean checkTrue (Boolean checkBoolean) {
        return checkBoolean;
    }

    private Boolean deleteTreeInternal(SyncConfig config, Boolean deleted) {
        // The incoming flag is ignored; the third argument is passed as false.
        return interactor.deleteTree(config.account, config.synchroTreeName, false);
    }

    private Flowable fetchFullChangeLogInternal(SyncConfig config, Boolean treeDeleted){
        // The interactor's Single is converted so it can be used in the Flowable flatMap.
        return interactor.getServerFullChangeLog(config.account, config.synchroTreeName).toFlowable();
    }

    private static HalTree passThroughTree(Boolean treeDeleted, HalTree tree){
        return tree;
    }

    private Boolean processTreeChangelogInternal(SyncConfig config, HalTree serverTree){
        return processServerChangelog(config, serverTree);
    }

    private Boolean markNotInSyncInternal(Throwable throwable){
        // In-sync exceptions leave isInSync as it was; any other error sets it to false.
        if( !checkIfExceptionIsInSyncException(throwable))
            isInSync = false;

        return false;
    }

    private static void logDeleteResultInternal(Boolean success){
        if (success) Timber.i("Sync delete all successful.");
        else Timber.i("Sync delete all failed.");
    }

    private Completable enableInternal(boolean enable){
        // Having no account, or disabling sync, completes at once without contacting the server.
        if (config.account == null || !enable) return Completable.complete();
        // Goes through requestSync, so the enabled and interval checks apply; since requestSync
        // maps errors to false, this Completable does not fail from those checks.
        return this.requestSync(this.config).ignoreElement();
    }

    private static boolean isMetaTablePayload(SyncConfig config, SyncDatabaseHelper.SyncPayload payload){
        return config.metaTableName.equals(payload.tableName);
    }

    private boolean isEnabledOrNotifyInternal(SyncDatabaseHelper.SyncPayload payload){
        // Needs both a logged-in user and the persisted flag; if either is missing, data-change
        // subscribers are still sent the payload even though no sync runs.
        boolean enabled = isAutofillSynchroEnabled() && isEnabled();
        if (!enabled) notifycationSubject.onNext(payload);
        return enabled;
    }

    private static boolean isNotDeletingPayload(SyncDatabaseHelper.SyncPayload payload){
        // Example: operation 3 with state 1 gives false, while operation 3 with state 2 or
        // operation 1 with state 1 gives true.
        return payload.operation != 3 || payload.model.getState() != 1;
    }

    private void notifyProgressInternal(SyncDatabaseHelper.SyncPayload payload){
        // Example: operation 2 with state 3 emits true, and operation 2 with state 1 emits
        // nothing.
        if (payload.operation == 3 ||
            payload.model.getState() == 3) {
            progressSubject.onNext(true);
        }
    }

    private static SyncDatabaseHelper.SyncPayload keepPayload(SyncDatabaseHelper.SyncPayload payload, Boolean status){
        return payload;
    }

    private Observable syncAfterChangeInternal(SyncConfig config, SyncDatabaseHelper.SyncPayload payload){
        Observable syncObservable = this.requestSyncInternal(config).toObservable();
        // The sync result is discarded and the original payload passes on; a failed sync yields a
        // new empty SyncPayload, so the outer stream keeps running.
        return syncObservable.map(status -> keepPayload(payload, (Boolean) status))
                .onErrorReturn(throwable -> emptyPayloadOnError((Throwable) throwable));
    }

    private static SyncDatabaseHelper.SyncPayload emptyPayloadOnError(Throwable throwable){
        return new SyncDatabaseHelper.SyncPayload();
    }

    private void notifyFinishedInternal(SyncDatabaseHelper.SyncPayload payload){
        // The success log depends only on the payload having a model.
        if( payload.model != null ) {
            Timber.i("Internally triggered sync (Autofill) successful.");
        }
        // Both subjects are signalled on every call, whatever the payload holds.
        notifycationSubject.onNext(payload);
        progressSubject.onNext(false);
    }

    private static Boolean saveLastSyncTimeInternal(SyncConfig config, Boolean result){
        // Stores the current wall-clock time in milliseconds, which the next validateSyncAllowed
        // call compares against.
        SyncMetaStorage.getInstance().saveLastSync(config.synchroTreeName, config.getRusId(), Calendar.getInstance().getTimeInMillis());
        return result;
    }

    /**
     * Fallback for requestSync that reports any error as false.
     */
    private static Boolean returnFalse(Throwable throwable){ return false; }


}
