/*
 * Tracks which user's offline media is active. notifyUserChanged resolves the id, either from its
 * argument or from the signed-in account, on an IO coroutine. It then sets currentUserId on the
 * main thread only when the id differs.
 */
package cz.obrirel.common.media.offline

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import cz.obrirel.common.media.offline.db.MediaDatabase
import cz.obrirel.common.user.SznUserProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

abstract class MediaOfflineManager(context: Context) {
    open val TAG: String = javaClass.simpleName

    val appContext: Context = context.applicationContext
    open val currentUserId = MutableLiveData<String?>()

    /**
     * Each read creates a fresh SupervisorJob, so every coroutineScope access yields a separate
     * scope.
     */
    val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    val coroutineScope: CoroutineScope
        get() = CoroutineScope(coroutineContext)

    val db: MediaDatabase
        get() = MediaDatabase.getInstance(appContext)

    /**
     * Yields null when there is no default account.
     */
    open suspend fun getCurrentUserId(): String? = SznUserProvider.getInstance(appContext as Application).getDefaultAccount()?.userId?.toString()

    open fun notifyUserChanged(userId: String? = null) {
        coroutineScope.launch {
            val newUserId = userId ?: getCurrentUserId()

            // Skipping equal ids keeps observers from receiving repeated values.
            if (currentUserId.value != newUserId) {
                // LiveData value has to be set on the main thread
                withContext(Dispatchers.Main) {
                    currentUserId.value = newUserId
                }
            }
        }
    }
}
