package cz.obrirel.emailclient.sync.data

import androidx.lifecycle.LiveData

/**
 * Interface for the read model for user (inbox) main state.
 */
interface IUserSyncState {
    /**
     * Whether the user inbox has been synchronized (first sync).
     */
    val hasBeenSynchronized: LiveData<Boolean>
    /**
     * Current sync state. See [SyncStatus] for possible values.
     */
    val currentState: LiveData<SyncStatus>
}
