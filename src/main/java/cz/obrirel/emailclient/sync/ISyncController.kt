package cz.obrirel.emailclient.sync

import cz.obrirel.emailclient.inbox.InboxIds
import cz.obrirel.emailclient.sync.data.IUserSyncState

/**
 * All state is kept per InboxIds. In SyncController, times read back as -1 and logs or errors read
 * back as "" until something has been saved. Periods are in seconds, and SYNC_PERIOD_NEVER (0)
 * turns periodic sync off. The save and get methods come in pairs with the same key, so each
 * getter returns the last value passed to its matching save.
 */
interface ISyncController {

    /**
     * Cancels all syncs of given user
     */
    fun cancelAllSyncs(inboxIds: InboxIds)

    /**
     * Retrieves the last sync error log of the given inbox
     */
    fun getLastErrorSyncLog(inboxIds: InboxIds): String

    /**
     * Retrieves the time of the last sync error of the given inbox
     */
    fun getLastErrorSyncTime(inboxIds: InboxIds): Long

    /**
     * Retrieves the time of the server push request for sync of given user
     *
     * @param inboxIds for which user
     * @return time of the server push request
     */
    fun getLastPushToSyncTime(inboxIds: InboxIds): Long

    /**
     * Retrieves the last success sync log from the given inbox
     */
    fun getLastSuccessSyncLog(inboxIds: InboxIds): String

    /**
     * Retrieves the time of the last success sync of the given inbox
     */
    fun getLastSuccessSyncTime(inboxIds: InboxIds): Long


    /**
     * Retrieves the error of the last sync of the given inbox
     */
    fun getLastSyncError(inboxIds: InboxIds): String

    /**
     * Retrieves the time of the last sync of the given inbox
     */
    fun getLastSyncTime(inboxIds: InboxIds): Long

    /**
     * Returns sync period in seconds to which the sync period of the user is set.
     */
    fun getPeriodSyncSettings(inboxIds: InboxIds): Int

    /**
     * Gets the current user sync state for given param.
     *
     * @param inboxIds the user ID.
     * @return the sync state for given user.
     */
    fun getSyncState(inboxIds: InboxIds): IUserSyncState

    /**
     * Registers periodic sync for given inboxes.
     */
    fun registerPeriodicSyncsForActiveInboxes(inboxesIds: List<InboxIds>)

    /**
     * Performs sync with given params
     */
    fun requestSync(
        accountSyncParams: AccountSyncParams,
        dataSyncParams: DataSyncParams,
        debugSource: String
    )

    /**
     * Performs sync with given params
     */
    fun requestSync(syncParams: SyncParams)

    /**
     * Saves the last error sync log of the given inbox
     */
    fun saveLastErrorSyncLog(inboxIds: InboxIds, log: String)

    /**
     * Saves the time of the last error sync of the given inbox
     */
    fun saveLastErrorSyncTime(inboxIds: InboxIds, time: Long)

    /**
     * Saves the server push time request for sync of given user
     *
     * @param inboxIds for which user
     * @param time when the push request for sync was received
     */
    fun saveLastPushToSyncTime(inboxIds: InboxIds, time: Long)

    /**
     * Saves the last success sync log from the given inbox
     */
    fun saveLastSuccessSyncLog(inboxIds: InboxIds, log: String)

    /**
     * Saves the time of the last success sync of the given inbox
     */
    fun saveLastSuccessSyncTime(inboxIds: InboxIds, time: Long)

    /**
     * Saves error from the last sync of the given inbox
     */
    fun saveLastSyncError(inboxIds: InboxIds, error: String)

    /**
     * Saves the time of the last sync of the given inbox
     */
    fun saveLastSyncTime(inboxIds: InboxIds, time: Long)

    /**
     * Sets the sync period to the given user. If set to [SyncController.SYNC_PERIOD_NEVER], the periodic sync will be disabled.
     */
    fun setPeriodicSync(inboxIds: InboxIds, periodInSec: Int)
}
