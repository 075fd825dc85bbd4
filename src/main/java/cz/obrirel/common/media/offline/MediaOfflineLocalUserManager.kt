package cz.obrirel.common.media.offline

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.user.SznUserProvider
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class MediaOfflineLocalUserManager(context: Context) : MediaOfflineManager(context) {
    override val TAG: String = javaClass.simpleName

    /**
     * This is a separate LiveData from the one in MediaOfflineManager, so observers must use this
     * override.
     */
    override val currentUserId = MutableLiveData<String?>()

    private val userChangeMutex = Mutex()

    // Last id posted to currentUserId, which may not have been applied yet
    private var postedUserId: String? = null

    /**
     *  Returns the id of the logged-in user.
     *  Falls back to [LOCAL_USER_ID] when user is not logged-in.
     */
    override suspend fun getCurrentUserId(): String = SznUserProvider.getInstance(appContext as Application).getDefaultAccount()?.userId?.toString() ?: LOCAL_USER_ID

    /**
     * Called only when the id differs; oldUserId is null before any id has been set.
     */
    abstract suspend fun onUserChanged(oldUserId: String?, newUserId: String)

    override fun notifyUserChanged(userId: String?) {
        coroutineScope.launch {
            userChangeMutex.withLock {
                val oldUserId = postedUserId ?: currentUserId.value
                val newUserId = userId ?: getCurrentUserId()

                if (oldUserId != newUserId) {
                    // postValue applies later on the main thread, so onUserChanged may run while
                    // currentUserId.value still holds oldUserId.
                    postedUserId = newUserId
                    currentUserId.postValue(newUserId)
                    onUserChanged(oldUserId, newUserId)
                }
            }
        }
    }

    companion object {
        // Id used for downloads made without a logged-in user
        const val LOCAL_USER_ID = "-1"
    }
}
