/*
 * Keeps per-inbox sync status and period settings in the preferences returned by
 * EmailAppComponents.getPreferences, and caches one MutableInboxSyncState per inbox. Each getter
 * and setter opens those preferences for the given InboxIds and reads or writes a single key.
 * Setters use the editor's asynchronous apply. registerPeriodicSyncsForActiveInboxes reads each
 * inbox's stored period and passes it back to setPeriodicSync, which in this class only stores it.
 * requestSync and cancelAllSyncs are left to subclasses.
 */
package cz.obrirel.emailclient.sync

import android.content.Context
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.data.MutableInboxSyncState
import cz.obrirel.emailclient.sync.worker.WorkerSyncController
import cz.obrirel.kommons.kexts.logD
import java.util.concurrent.ConcurrentHashMap

/**
 * Responsible to store app settings and status for given [InboxIds] and
 * request sync jobs for those
 */
abstract class SyncController(private val context: Context) : IMutableSyncController {
    companion object {
        /**
         * Each call creates a new WorkerSyncController, and each instance has its own userStates
         * cache. The one-state-per-inbox rule therefore holds only within one instance.
         */
        fun get(context: Context): SyncController = WorkerSyncController(context)

        /**
         * Key names inside each inbox's preferences. Renaming one leaves previously saved values
         * unreadable.
         */
        private const val EXTRA_LAST_SYNC_TIME = "lastSyncTime"
        private const val EXTRA_LAST_SYNC_ERROR = "lastSyncError"
        private const val EXTRA_LAST_SUCCESS_SYNC_TIME = "lastSuccessSyncTime"
        private const val EXTRA_LAST_SUCCESS_SYNC_LOG = "lastSuccessSyncLog"
        private const val EXTRA_LAST_ERROR_SYNC_TIME = "lastErrorSyncTime"
        private const val EXTRA_LAST_ERROR_SYNC_LOG = "lastErrorSyncLog"
        private const val EXTRA_LAST_PUSH_TO_SYNC_TIME = "lastPushToSyncTime"
        private const val SYNC_PERIOD_SETTINGS = "syncPeriodSettings"

        /**
         * Periods are in seconds, for example SYNC_PERIOD_15MIN is 900. A value of 0 means
         * periodic sync is disabled.
         */
        const val SYNC_PERIOD_NEVER = 0
        const val SYNC_PERIOD_30MIN = 30 * 60
        const val SYNC_PERIOD_15MIN = 15 * 60
        const val SYNC_PERIOD_10MIN = 10 * 60
        const val SYNC_PERIOD_60MIN = 60 * 60
    }

    private fun InboxIds.getInboxStateId() : String {
        return "${accountId}_${inboxId}"
    }

    /**
     * A ConcurrentHashMap allows the lock-free read at the start of getSyncState. Creating a new
     * state still happens under synchronized.
     */
    private val userStates: MutableMap<String, MutableInboxSyncState> = ConcurrentHashMap()

    override fun getLastErrorSyncLog(inboxIds: InboxIds) : String {
        // Returns an empty string when nothing was saved, and also when the preferences return
        // null.
        return EmailAppComponents.getPreferences(context, inboxIds).getString(EXTRA_LAST_ERROR_SYNC_LOG, "") ?: ""
    }

    override fun getLastErrorSyncTime(inboxIds: InboxIds) : Long {
        // -1 marks "never saved". The other time getters use the same default.
        return EmailAppComponents.getPreferences(context, inboxIds).getLong(EXTRA_LAST_ERROR_SYNC_TIME, -1)
    }

    override fun getLastPushToSyncTime(inboxIds: InboxIds): Long {
        return EmailAppComponents.getPreferences(context, inboxIds).getLong(EXTRA_LAST_PUSH_TO_SYNC_TIME, -1)
    }

    override fun getLastSuccessSyncLog(inboxIds: InboxIds) : String {
        return EmailAppComponents.getPreferences(context, inboxIds).getString(EXTRA_LAST_SUCCESS_SYNC_LOG, "") ?: ""
    }

    override fun getLastSuccessSyncTime(inboxIds: InboxIds) : Long {
        return EmailAppComponents.getPreferences(context, inboxIds).getLong(EXTRA_LAST_SUCCESS_SYNC_TIME, -1)
    }

    override fun getLastSyncError(inboxIds: InboxIds) : String {
        return EmailAppComponents.getPreferences(context, inboxIds).getString(EXTRA_LAST_SYNC_ERROR, "") ?: ""
    }

    override fun getLastSyncTime(inboxIds: InboxIds) : Long {
        return EmailAppComponents.getPreferences(context, inboxIds).getLong(EXTRA_LAST_SYNC_TIME, -1)
    }

    override fun getPeriodSyncSettings(inboxIds: InboxIds): Int {
        // Falls back to SYNC_PERIOD_10MIN (600 seconds) when the inbox has no stored period.
        val period = EmailAppComponents.getPreferences(context, inboxIds).getInt(SYNC_PERIOD_SETTINGS, SYNC_PERIOD_10MIN)
        logD("Requesting periodic sync settings for  ${inboxIds.accountId} and it is $period")
        return period
    }

    override fun registerPeriodicSyncsForActiveInboxes(inboxesIds: List<InboxIds>) {
        logD("Register periodic sync for active inboxes")
        inboxesIds.forEach { inboxIds ->
            val period = getPeriodSyncSettings(inboxIds)
            // Inboxes set to SYNC_PERIOD_NEVER are skipped, so no periodic sync is set up for
            // them.
            if (period != SYNC_PERIOD_NEVER) {
                setPeriodicSync(inboxIds, period)
            }
        }
    }

    override fun saveLastErrorSyncLog(inboxIds: InboxIds, log: String) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putString(EXTRA_LAST_ERROR_SYNC_LOG, log).apply()
    }

    override fun saveLastErrorSyncTime(inboxIds: InboxIds, time: Long) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putLong(EXTRA_LAST_ERROR_SYNC_TIME, time).apply()
    }

    override fun saveLastPushToSyncTime(inboxIds: InboxIds, time: Long) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putLong(EXTRA_LAST_PUSH_TO_SYNC_TIME, time).apply()
    }

    override fun saveLastSuccessSyncLog(inboxIds: InboxIds, log: String) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putString(EXTRA_LAST_SUCCESS_SYNC_LOG, log).apply()
    }

    override fun saveLastSuccessSyncTime(inboxIds: InboxIds, time: Long) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putLong(EXTRA_LAST_SUCCESS_SYNC_TIME, time).apply()
    }

    override fun saveLastSyncError(inboxIds: InboxIds, error: String) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putString(EXTRA_LAST_SYNC_ERROR, error).apply()
    }

    override fun saveLastSyncTime(inboxIds: InboxIds, time: Long) {
        EmailAppComponents.getPreferences(context, inboxIds).edit().putLong(EXTRA_LAST_SYNC_TIME, time).apply()
    }

    override fun setPeriodicSync(inboxIds: InboxIds, periodInSec: Int) {
        // Stores the value as given, including 0 for SYNC_PERIOD_NEVER.
        // registerPeriodicSyncsForActiveInboxes later skips inboxes whose stored value is 0.
        EmailAppComponents.getPreferences(context, inboxIds).edit().putInt(SYNC_PERIOD_SETTINGS, periodInSec).apply()
    }

    override fun getSyncState(inboxIds: InboxIds): MutableInboxSyncState {

        //fast-path for retrieving existing state
        var existingState = userStates[inboxIds.getInboxStateId()]
        // Once a state has been cached, callers return here without taking the lock.
        if(existingState != null){
            return existingState
        }

        //synchronize only at moment when none of threads put the state yet
        synchronized(userStates) {
            // Checks again under the lock, because another thread may have inserted a state after
            // the unlocked read. Without this check, two MutableInboxSyncState objects could exist
            // for one inbox.
            return userStates[inboxIds.getInboxStateId()] ?: run {
                val state = MutableInboxSyncState(context, inboxIds)
                userStates[inboxIds.getInboxStateId()] = state
                state
            }
        }
    }
}
