/*
 * Holds an inbox's sync state as LiveData that observers read through IUserSyncState, while sync
 * code writes through the two setters. The synchronized flag is also stored in the inbox's
 * preferences so it outlives this object; the current status is kept only in memory.
 */
package cz.obrirel.emailclient.sync.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.inbox.InboxIds

/**
 * Write model for the user inbox sync state.
 */
class MutableInboxSyncState(
    val context: Context,
    val inboxIds: InboxIds
) : IUserSyncState {

    /**
     * Read once at construction from the inbox's preferences, and false when the key was never
     * stored.
     */
    override val hasBeenSynchronized: LiveData<Boolean> =
        MutableLiveData(EmailAppComponents
            .getPreferences(context, inboxIds)
            .getBoolean(KEY_HAS_BEEN_SYNCHRONIZED, false)
        )

    /**
     * Starts with no value, so observers receive nothing until the first setCurrentState.
     */
    override val currentState: LiveData<SyncStatus> = MutableLiveData()

    fun setCurrentState(state: SyncStatus) {
        (currentState as MutableLiveData<SyncStatus>).postValue(state)
    }

    fun setHasBeenSynchronized(value: Boolean) {
        // Saves the flag before posting it; apply writes to disk asynchronously, and postValue
        // lets this be called off the main thread.
        EmailAppComponents.getPreferences(context, inboxIds).edit()
            .putBoolean(KEY_HAS_BEEN_SYNCHRONIZED, value)
            .apply()
        (hasBeenSynchronized as MutableLiveData<Boolean>).postValue(value)
    }

    companion object {
        private const val KEY_HAS_BEEN_SYNCHRONIZED = "hasBeenSynchronizedInNative"
    }
}
