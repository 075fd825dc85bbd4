/*
 * Holds an account's sync status and a stored "has been synchronized" flag, both exposed as
 * read-only LiveData that only the setters here change. The flag starts from the account's
 * preferences. setHasBeenSynchronized writes preferences before posting, so a later instance
 * starts from the last stored value.
 */
package cz.obrirel.emailclient.sync.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.obrirel.emailclient.EmailAppComponents
import cz.obrirel.emailclient.account.EmailAccount

class MutableUserSyncState(val context: Context, val account: EmailAccount) : IUserSyncState {

    companion object {
        private const val KEY_HAS_BEEN_SYNCHRONIZED = "hasBeenSynchronizedInNative"
    }

    override val currentState: LiveData<SyncStatus> = MutableLiveData()

    override val hasBeenSynchronized: LiveData<Boolean> =
        MutableLiveData(EmailAppComponents.getPreferences(context, account).getBoolean(KEY_HAS_BEEN_SYNCHRONIZED, false))

    fun setCurrentState(state: SyncStatus) {
        (currentState as MutableLiveData).postValue(state)
    }

    fun setHasBeenSynchronized(value: Boolean) {
        EmailAppComponents.getPreferences(context, account).edit().putBoolean(KEY_HAS_BEEN_SYNCHRONIZED, value).apply()
        (hasBeenSynchronized as MutableLiveData).postValue(value)
    }

}
