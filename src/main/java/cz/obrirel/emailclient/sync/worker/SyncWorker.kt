/*
 * Runs an email sync for one inbox as a WorkManager coroutine worker, and schedules or cancels
 * that work. The companion packs SyncParams into the request's input Data, and doWork unpacks it,
 * loads and checks the inbox, then syncs it and optionally its shared inboxes through the native
 * controller. Each inbox is synced under a mutex from one provider that every worker in the
 * process shares. While the worker runs, repository notifier events are forwarded to
 * SyncEventsHandler through flow collectors and LiveData observers, which are added before the
 * sync and removed in finally. Each inbox sync records its status, its times and its success or
 * error log through IMutableSyncController.
 */
package cz.obrirel.emailclient.sync.worker

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.account.IAccountManager
import cz.obrirel.emailclient.attachment.AttachmentTempFileManager
import cz.obrirel.emailclient.core.jni.events.NAttachmentNotification
import cz.obrirel.emailclient.core.jni.events.NBoxSizeExceededNotification
import cz.obrirel.emailclient.core.jni.sync.NSyncController
import cz.obrirel.emailclient.core.jni.sync.NSyncControllerParams
import cz.obrirel.emailclient.core.jni.sync.SyncResult
import cz.obrirel.emailclient.debug.DebugDbHelper
import cz.obrirel.emailclient.debug.logger.DebugEventLogger
import cz.obrirel.emailclient.debug.logger.DebugMessageEvent
import cz.obrirel.emailclient.debug.logger.SyncDebugEvent
import cz.obrirel.emailclient.debug.logger.SyncStage
import cz.obrirel.emailclient.errorlogger.ErrorLogger
import cz.obrirel.emailclient.inbox.IInboxManager
import cz.obrirel.emailclient.inbox.Inbox
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.kexts.toDebugString
import cz.obrirel.emailclient.kexts.toNativeAccount
import cz.obrirel.emailclient.log.UserReportLogManager
import cz.obrirel.emailclient.notificationchannel.NotificationChannelManager
import cz.obrirel.emailclient.repository.notifier.IRepositoryNotifier
import cz.obrirel.emailclient.sync.AccountSyncParams
import cz.obrirel.emailclient.sync.DataSyncParams
import cz.obrirel.emailclient.sync.IMutableSyncController
import cz.obrirel.emailclient.sync.SyncEventsHandler
import cz.obrirel.emailclient.sync.SyncParams
import cz.obrirel.emailclient.sync.toNativeSyncParams
import cz.obrirel.emailclient.sync.data.SyncStatus
import cz.obrirel.emailclient.utils.UiDispatchers
import cz.obrirel.emailclient.utils.time.DurationTimer
import cz.obrirel.stats.utils.UUIDGenerator
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class SyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    /**
     * Handles of the collectors that registerEventNotifierObservers launches in the application
     * scope; they stay null until then and are cancelled in unregisterEventNotifierObservers,
     * because that scope outlives the worker.
     */
    private var unreadMessagesJob: Job? = null
    private var readMessagesJob: Job? = null
    private var changedMessagesJob: Job? = null
    private var sendErrorJob: Job? = null
    /**
     * The first 8 characters of a fresh UUID, so every worker instance gets its own tag in log
     * lines and debug events.
     */
    val syncId: String = UUIDGenerator.generateUUID().substring(0, 8)
    /**
     * These getters call obtain on every access and cache nothing, so none of them touches
     * appScope until used; doWork initializes the application before the first such access.
     */
    private val accountManager get() = EmailClientApplication.appScope.obtain(IAccountManager::class.java, "")
    private val inboxManager get() = EmailClientApplication.appScope.obtain(IInboxManager::class.java, "")
    private val syncController get() = EmailClientApplication.appScope.obtain(IMutableSyncController::class.java, "")
    private val appCoroutineScope get() = EmailClientApplication.appScope.obtain(CoroutineScope::class.java, "MainScope")
    private val debugDbHelper get() = EmailClientApplication.appScope.obtain(DebugDbHelper::class.java, "")
    val debugLogger get() = EmailClientApplication.appScope.obtain(DebugEventLogger::class.java, "")
    private val nativeSyncController get() = EmailClientApplication.appScope.obtain(NSyncController::class.java, "")
    private val emailRepository get() = EmailClientApplication.emailRepository
    private val eventNotifier get() = EmailClientApplication.appScope.obtain(IRepositoryNotifier::class.java, "")
    private val attachmentTempFileManager get() = EmailClientApplication.appScope.obtain(AttachmentTempFileManager::class.java, "")
    private val userReportLogManager get() = EmailClientApplication.appScope.obtain(UserReportLogManager::class.java, "")
    private val pushNotificationManager get() = EmailClientApplication.configuration.notificationManager
    private val syncEventsHandler get() = EmailClientApplication.appScope.obtain(SyncEventsHandler::class.java, "")

    /**
     * Returns failure for an unsigned, invalid or unsupported account, for a failed main-inbox
     * sync and for any exception; otherwise it returns success once cleanup is done.
     */
    override suspend fun doWork(): Result {
        // Initialization runs first, on the main thread, because every service getter below
        // resolves from the application scope it sets up.
        withContext(Dispatchers.Main) {
            EmailClientApplication.initialize(applicationContext as Application)
        }
        val syncParams = getSyncParams(inputData)
        // Registered before the sync starts so that events raised while the native sync runs
        // already reach the handlers.
        registerEventNotifierObservers()
        if (isDebug()) {
            debugDbHelper.runDebugQuery()
        }
        try {
            logSyncStart(syncParams.debugSource)
            debugLogger.logEvent(
                SyncDebugEvent(
                    summary = "Sync start: id=$syncId, params=$syncParams",
                    stage = SyncStage.Start,
                )
            )
            // A load failure throws here, so it lands in the catch below and ends as a logged
            // failure.
            val inbox = inboxManager.loadInbox(syncParams.accountSyncParams.inboxIds).getOrThrow()

            // Each early return still passes through finally, so the observers are removed on
            // these paths too.
            if (!accountManager.isUserSignedIn(inbox.account)) {
                Log.w("SyncWorker", "$syncId: Account ${inbox.account.accountName} is not active, nothing to sync")
                return Result.failure()
            }

            if (!isValid(inbox)) {
                Log.w("SyncWorker", "$syncId: Inbox not valid: $inbox, nothing to sync")
                return Result.failure()
            }

            if (!accountManager.isEmailSupported(inbox.account)) {
                Log.w("SyncWorker", "$syncId: Account ${inbox.account.accountName} is not supported, skipping sync.")
                return Result.failure()
            }

            NotificationChannelManager.createInboxChannels(applicationContext, inbox)
            // The block's value becomes syncBlockResult; the labelled return inside the lock ends
            // the block with failure before any shared inbox is touched.
            val syncBlockResult = withContext(UiDispatchers.emailSync) {
                var sharedInboxes: List<Inbox> = emptyList()
                // withLock is inline, so the return@withContext inside it still releases the mutex
                // on its way out.
                mutexProvider.getSyncMutex(inbox).withLock {
                    debugLogger.logEvent(
                        DebugMessageEvent(
                            summary = "Sync start: id=$syncId, ${inbox.toDebugString()}",
                            data = "source: ${syncParams.debugSource}, syncSharedInboxes: ${syncParams.accountSyncParams.syncSharedInboxes}",
                        )
                    )
                    // Each call builds a fresh native params object from the same DataSyncParams.
                    val inboxSyncResult = syncInbox(inbox, syncParams.dataSyncParams.toNativeSyncParams())

                    if (inboxSyncResult.isFailure) {
                        return@withContext Result.failure()
                    }
                    // Shared inboxes are collected inside the main inbox's lock, but they are
                    // synced only after that lock is released.
                    if (inbox.isStandardInbox && syncParams.accountSyncParams.syncSharedInboxes) {
                        sharedInboxes = getSharedInboxes(inbox)
                    }
                }
                // Shared inboxes are synced one by one, each under its own lock
                sharedInboxes.forEach { sharedInbox ->
                    mutexProvider.getSyncMutex(sharedInbox).withLock {
                        // The result is not checked, so a failed shared inbox never changes the
                        // worker's result and does not stop the remaining ones.
                        syncInbox(sharedInbox, syncParams.dataSyncParams.toNativeSyncParams())
                    }
                }
                Result.success()
            }
            // The failure produced inside carries no output data, so it compares equal to a fresh
            // Result.failure() and the cleanup below is skipped.
            if (syncBlockResult == Result.failure()) return syncBlockResult
            // The cleanup runs only after the main inbox synced without failure.
            deleteUploadedAttachmentFiles()
            deleteOldUserReportFiles()
            return Result.success()
        } catch (e: Exception) {
            // Cancellation of the worker is not reported to the error logger, but the worker still
            // returns failure.
            if (e !is CancellationException)
                ErrorLogger.logException("SyncWorker", e)
            return Result.failure()
        } finally {
            unregisterEventNotifierObservers()
            // It is in finally, so it runs on every outcome once the try block is entered.
            pushNotificationManager?.checkRegistrations()
        }
    }

    private suspend fun deleteUploadedAttachmentFiles() {
        attachmentTempFileManager.deleteUploadedAttachments()
    }

    private suspend fun deleteOldUserReportFiles() {
        userReportLogManager.deleteOldUserReportFiles()
    }

    /**
     * For a non-standard inbox it returns an empty list without querying the repository.
     */
    suspend fun getSharedInboxes(inbox: Inbox): List<Inbox> {
        return if (inbox.isStandardInbox) {
            withContext(Dispatchers.IO) { emailRepository.listSharedInboxes(inbox) }
        } else {
            emptyList()
        }
    }

    /**
     * The four flows are collected in appCoroutineScope, not in the worker's own scope, so they
     * keep running until unregisterEventNotifierObservers cancels their jobs.
     */
    private suspend fun registerEventNotifierObservers() {
        unreadMessagesJob = eventNotifier.unreadMessages
            .onEach { syncEventsHandler.handle(it) }
            .launchIn(appCoroutineScope)

        readMessagesJob = eventNotifier.readMessages
            .onEach { syncEventsHandler.handleReadMessages(it) }
            .launchIn(appCoroutineScope)

        // catch logs a handler failure and completes this flow, but not the others; flowOn places
        // the handling and the catch on the IO dispatcher.
        changedMessagesJob = eventNotifier.messageChangedFlow
            .onEach { syncEventsHandler.handleChangedMessages(it) }
            .catch { e -> Log.e("SyncWorker", "$syncId: Failed to handleChangedMessages: ${e.message}", e) }
            .flowOn(Dispatchers.IO)
            .launchIn(appCoroutineScope)

        // Null values are dropped before they reach the handler.
        sendErrorJob = eventNotifier.messageSendError
            .filterNotNull()
            .onEach { syncEventsHandler.handleMessageSendError(it) }
            .launchIn(appCoroutineScope)

        // LiveData observers have to be registered on the main thread
        withContext(Dispatchers.Main) {
            eventNotifier.apply {
                attachmentUploadError.observeForever(attachmentUploadEventObserver)
                boxSizeChecked.observeForever(boxSizeEventObserver)
            }
        }
    }

    /**
     * Cancels the collectors first, then removes the LiveData observers by the same instances that
     * were registered.
     */
    private suspend fun unregisterEventNotifierObservers() {
        unreadMessagesJob?.cancel()
        readMessagesJob?.cancel()
        changedMessagesJob?.cancel()
        sendErrorJob?.cancel()
        // NonCancellable lets the removal complete even when the worker itself is being cancelled,
        // since this runs from finally.
        withContext(NonCancellable + Dispatchers.Main) {
            eventNotifier.apply {
                attachmentUploadError.removeObserver(attachmentUploadEventObserver)
                boxSizeChecked.removeObserver(boxSizeEventObserver)
            }
        }
    }

    /**
     * A standard inbox is always valid; any other inbox is valid only if its inboxId appears among
     * the shared inboxes listed for an Inbox built from its account id and email.
     */
    private suspend fun isValid(inbox: Inbox) = when {
        inbox.isStandardInbox -> true
        else -> withContext(Dispatchers.IO) {
            emailRepository.listSharedInboxes(Inbox(inbox.accountId, inbox.accountEmail)).any { it.inboxId == inbox.inboxId }
        }
    }

    /**
     * Returns failure only when the native call or the code after it throws; the auth and general
     * error codes still return success, with the error saved through saveSyncError.
     */
    private suspend fun syncInbox(inbox: Inbox, syncParams: NSyncControllerParams): kotlin.Result<Unit> {
        val syncState = syncController.getSyncState(inbox)
        // InProgress is set before the native call, and each outcome branch and the catch below
        // replace it.
        syncState.setCurrentState(SyncStatus.InProgress)
        debugLogger.logEvent(
            SyncDebugEvent(
                summary = "Inbox Sync start: id=$syncId, ${inbox.toDebugString()}",
                stage = SyncStage.Start,
            )
        )

        try {
            val syncDuration = DurationTimer()
            // The native call gets the inbox mapped to a native account and the params built by
            // the caller.
            val result: SyncResult = nativeSyncController.sync(inbox.toNativeAccount(), syncParams)
            // The sync's events reach the collectors through the main thread: the deliveries queued there
            // run before the state this sync sets (a first sync's history is no new mail) and before the
            // collectors are cancelled.
            withContext(Dispatchers.Main) { yield() }
            // The timer stops after the yield, so the logged duration includes the wait on the
            // main thread.
            val syncDurationStop = syncDuration.stop()
            when (result.resultType) {
                // success
                0 -> {
                    debugLogger.logEvent(
                        SyncDebugEvent(
                            summary = "Inbox Sync SUCCESS: id=$syncId, ${inbox.toDebugString()}\nDuration=${syncDurationStop.toDouble(DurationUnit.SECONDS)}s",
                            stage = SyncStage.Success,
                        )
                    )
                    // Only the success code marks the inbox Idle and synchronized, and records the
                    // log as the last success log.
                    syncState.setCurrentState(SyncStatus.Idle)
                    syncState.setHasBeenSynchronized(true)
                    saveSyncSuccess(inbox, result.log)
                }

                // authorization error
                1 -> {
                    debugLogger.logEvent(
                        SyncDebugEvent(
                            summary = "Inbox Sync AUTH_ERROR: id=$syncId, ${inbox.toDebugString()}",
                            data = "Duration=${syncDurationStop.toDouble(DurationUnit.SECONDS)}s",
                            stage = SyncStage.Error,
                        )
                    )
                    // The auth error is stored under the fixed string "AuthError", with the native
                    // log as its error log.
                    syncState.setCurrentState(SyncStatus.AuthorizationError)
                    saveSyncError(inbox, "AuthError", result.log)
                }

                // general error
                2 -> {
                    debugLogger.logEvent(
                        SyncDebugEvent(
                            summary = "Inbox Sync ERROR: id=$syncId, ${inbox.toDebugString()}",
                            data = "Duration=${syncDurationStop.toDouble(DurationUnit.SECONDS)}s\n${result.log}",
                            stage = SyncStage.Error,
                        )
                    )
                    syncState.setCurrentState(SyncStatus.Error)
                    saveSyncError(inbox, "Error", result.log)
                }
            }

        } catch (e: Exception) {
            // The state becomes Error even on cancellation, but the error time and text are saved
            // only for other exceptions.
            syncState.setCurrentState(SyncStatus.Error)
            if (e !is CancellationException) {
                ErrorLogger.logException("SyncWorker", e)
                // The exception's toString becomes the stored error text, and its message goes
                // into the error log.
                saveSyncError(inbox, e.toString(), "Sync exception: ${e.message}")
            }
            return kotlin.Result.failure(e)
        }

        // This is reached for every handled result code, so it records the last attempt, while
        // saveSyncSuccess and saveSyncError keep separate timestamps by outcome.
        syncController.saveLastSyncTime(inbox, System.currentTimeMillis())
        return kotlin.Result.success(Unit)
    }

    private fun saveSyncSuccess(inbox: Inbox, log: String) {
        syncController.saveLastSuccessSyncTime(inbox, System.currentTimeMillis())
        syncController.saveLastSuccessSyncLog(inbox, log)
    }

    /**
     * Writes the error time, the error text and the log as three separate controller calls.
     */
    private fun saveSyncError(inbox: Inbox, e: String, log: String) {
        syncController.saveLastErrorSyncTime(inbox, System.currentTimeMillis())
        syncController.saveLastSyncError(inbox, e)
        syncController.saveLastErrorSyncLog(inbox, log)
    }

    // The event LiveData starts each observation with a null value (Observer is a Kotlin interface
    // since lifecycle 2.6, so its non-null parameter would throw).
    private val attachmentUploadEventObserver = Observer<NAttachmentNotification?> { event ->
        event?.let(syncEventsHandler::handle)
    }

    /**
     * Both observers are held in fields so that removeObserver receives the exact instance that
     * observeForever registered; a lambda created again at removal would leave the first one
     * attached.
     */
    private val boxSizeEventObserver = Observer<NBoxSizeExceededNotification?> { event ->
        event?.let(syncEventsHandler::handle)
    }

    companion object {
        private fun logSyncStart(debugSource: String) {
            // Every sync start is reported through the error logger as a SyncStartException that
            // carries the debug source.
            ErrorLogger.logException(SyncStartException(debugSource))
        }

        /**
         * It lives in the companion, so every SyncWorker instance in the process takes its inbox
         * mutexes from this one provider.
         */
        private val mutexProvider = SyncMutexProvider()

        /**
         * These strings are the keys of the input Data that WorkManager persists with each
         * request, so changing them leaves already-enqueued work reading only defaults.
         */
        private const val KEY_INBOX_ACCOUNT_ID = "authAccountUserId"
        private const val KEY_INBOX_INBOX_ID = "dataAccountUserId"
        private const val KEY_SOURCE = "debugSource"
        private const val KEY_SYNC_SHARED_INBOXES = "syncSharedInboxes"
        private const val KEY_DATA_SYNC_JOURNALS = "data_sync_journals"
        private const val KEY_DATA_SYNC_USER_ATTRIBUTES = "data_sync_user_attributes"
        private const val KEY_DATA_SYNC_ABOOK = "data_sync_abook"
        private const val KEY_DATA_SYNC_LABELS = "data_sync_labels"
        private const val KEY_DATA_SYNC_MESSAGES = "data_sync_messages"
        private const val KEY_DATA_SYNC_SLAVES = "data_sync_slaves"
        /**
         * These are the prefixes of the unique work names built by generateSyncWorkName and
         * generatePeriodicSyncWorkName.
         */
        private const val WORK_NAME_ONE_TIME_SYNC = "syncWorker_oneTimeSync"
        private const val WORK_NAME_PERIODIC_SYNC = "syncWorker_periodicSync"

        private fun isDebug(): Boolean {
            return false
        }

        fun requestOneTimeSync(context: Context, syncParams: SyncParams) {
            requestSync(context, syncParams)
        }

        /**
         * Only one-time requests carry the accountId_inboxId tag, so this leaves periodic work in
         * place; cancelPeriodicSync removes that by its unique name.
         */
        fun cancelAllSyncs(context: Context, inboxIds: InboxIds) {
            try {
                // WorkManager.getInstance throws IllegalStateException when WorkManager is not
                // initialized; that case is only logged here.
                WorkManager.getInstance(context)
                    .cancelAllWorkByTag(generateAccountTag(inboxIds))
            } catch (e: IllegalStateException) {
                ErrorLogger.logException(
                    IllegalStateException("Error creating WorkManager instance", e),
                )
            }
        }

        private fun requestSync(context: Context, syncParams: SyncParams) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The request waits for a connected network before running.
            val request = OneTimeWorkRequestBuilder<SyncWorker>()
                .setConstraints(constraints)
                .setInputData(
                    workDataOf(
                        KEY_INBOX_ACCOUNT_ID to syncParams.accountSyncParams.inboxIds.accountId,
                        KEY_INBOX_INBOX_ID to syncParams.accountSyncParams.inboxIds.inboxId,
                        KEY_SOURCE to syncParams.debugSource,
                        KEY_SYNC_SHARED_INBOXES to syncParams.accountSyncParams.syncSharedInboxes,
                        KEY_DATA_SYNC_JOURNALS to syncParams.dataSyncParams.syncJournals,
                        KEY_DATA_SYNC_USER_ATTRIBUTES to syncParams.dataSyncParams.syncUserAttributes,
                        KEY_DATA_SYNC_ABOOK to syncParams.dataSyncParams.syncAbook,
                        KEY_DATA_SYNC_LABELS to syncParams.dataSyncParams.syncLabels,
                        KEY_DATA_SYNC_MESSAGES to syncParams.dataSyncParams.syncMessages,
                        KEY_DATA_SYNC_SLAVES to syncParams.dataSyncParams.syncSlaves,
                    )
                )
                .addTag(generateAccountTag(syncParams.accountSyncParams.inboxIds))
                .build()
            try {
                // APPEND_OR_REPLACE chains the new request after a pending one with the same name,
                // or replaces it if that one already failed or was cancelled; requests that differ
                // in any data flag get different names and are not chained.
                WorkManager.getInstance(context).enqueueUniqueWork(
                    generateSyncWorkName(syncParams),
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    request,
                )
            } catch (e: IllegalStateException) {
                ErrorLogger.logException(
                    IllegalStateException("Error creating WorkManager instance", e),
                )
            }
        }

        /**
         * Missing keys fall back to defaults. A periodic request stores only the ids and the
         * source, so it syncs shared inboxes and every data type.
         */
        private fun getSyncParams(data: Data): SyncParams {
            val accountSyncParams = AccountSyncParams(
                inboxIds = getInboxIds(data),
                syncSharedInboxes = data.getBoolean(KEY_SYNC_SHARED_INBOXES, true),
            )
            return SyncParams(
                accountSyncParams = accountSyncParams,
                dataSyncParams = getDataSyncParams(data),
                debugSource = data.getString(KEY_SOURCE) ?: "",
            )
        }

        private fun getDataSyncParams(data: Data) = DataSyncParams(
            syncJournals = data.getBoolean(KEY_DATA_SYNC_JOURNALS, true),
            syncUserAttributes = data.getBoolean(KEY_DATA_SYNC_USER_ATTRIBUTES, true),
            syncAbook = data.getBoolean(KEY_DATA_SYNC_ABOOK, true),
            syncLabels = data.getBoolean(KEY_DATA_SYNC_LABELS, true),
            syncMessages = data.getBoolean(KEY_DATA_SYNC_MESSAGES, true),
            syncSlaves = data.getBoolean(KEY_DATA_SYNC_SLAVES, true),
        )

        /**
         * A missing id reads as -1.
         */
        private fun getInboxIds(data: Data): InboxIds {
            return InboxIds(
                accountId = data.getInt(KEY_INBOX_ACCOUNT_ID, -1),
                inboxId = data.getInt(KEY_INBOX_INBOX_ID, -1),
            )
        }

        /**
         * WorkManager raises a period below its 15-minute minimum to that minimum.
         */
        fun requestPeriodicSync(context: Context, inboxIds: InboxIds, periodInSec: Long) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = PeriodicWorkRequestBuilder<SyncWorker>(periodInSec, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(
                    workDataOf(
                        KEY_INBOX_ACCOUNT_ID to inboxIds.accountId,
                        KEY_INBOX_INBOX_ID to inboxIds.inboxId,
                        KEY_SOURCE to "PeriodicSync",
                    )
                )
                .build()
            try {
                // CANCEL_AND_REENQUEUE replaces an existing periodic sync for the same inbox, so
                // calling this again with a new period takes effect.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                    generatePeriodicSyncWorkName(inboxIds),
                    ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                    request,
                )
            } catch (e: IllegalStateException) {
                ErrorLogger.logException(
                    IllegalStateException("Error creating WorkManager instance", e),
                )
            }
        }

        fun cancelPeriodicSync(context: Context, inboxIds: InboxIds) {
            try {
                WorkManager.getInstance(context).cancelUniqueWork(
                    generatePeriodicSyncWorkName(inboxIds),
                )
            } catch (e: IllegalStateException) {
                ErrorLogger.logException(
                    IllegalStateException("Error creating WorkManager instance", e),
                )
            }
        }

        /**
         * For example, account 5 and inbox 0 give the tag 5_0.
         */
        private fun generateAccountTag(inboxIds: InboxIds) =
            "${inboxIds.accountId}_${inboxIds.inboxId}"

        /**
         * For example, account 5 and inbox 0 give syncWorker_periodicSync_5_0.
         */
        private fun generatePeriodicSyncWorkName(inboxIds: InboxIds) =
            "${WORK_NAME_PERIODIC_SYNC}_${inboxIds.accountId}_${inboxIds.inboxId}"

        /**
         * Each enabled flag adds a suffix in a fixed order. For account 5 and inbox 0 with only
         * journals and messages enabled, the name is syncWorker_oneTimeSync_5_0_journal_msgs.
         */
        private fun generateSyncWorkName(syncParams: SyncParams): String {
            var workName =
                "${WORK_NAME_ONE_TIME_SYNC}_${syncParams.accountSyncParams.inboxIds.accountId}_${syncParams.accountSyncParams.inboxIds.inboxId}"
            if (syncParams.dataSyncParams.syncJournals) workName += "_journal"
            if (syncParams.dataSyncParams.syncUserAttributes) workName += "_userAtr"
            if (syncParams.dataSyncParams.syncAbook) workName += "_abook"
            if (syncParams.dataSyncParams.syncLabels) workName += "_labels"
            if (syncParams.dataSyncParams.syncMessages) workName += "_msgs"
            if (syncParams.dataSyncParams.syncSlaves) workName += "_slaves"
            return workName
        }
    }
}
