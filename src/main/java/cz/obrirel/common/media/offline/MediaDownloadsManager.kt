/*
 * Keeps the record of downloaded media in a database table and gives the rest of the offline code
 * one shared place to read and change it. Reads are suspend functions or observables taken
 * straight from the DAO. Every insert, delete, and state or position update is queued on the
 * single-threaded writes scope and returns at once, so a read made just after a write call may not
 * yet see that change.
 */
package cz.obrirel.common.media.offline

import android.content.Context
import cz.obrirel.common.media.offline.db.DownloadedMediaDao
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.util.SingletonHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaDownloadsManager private constructor(context: Context) : MediaOfflineManager(context) {

    /**
     * Fetches the DAO from db on each access instead of keeping a reference.
     */
    private val downloadsMediaDao: DownloadedMediaDao
        get() = db.downloadedMediaDao()

    val downloadsObservable get() = downloadsMediaDao.getAllDownloadsObservable()

    /**
     * The writes run one at a time in the order they were made, so a download's later state is
     * stored after its earlier ones.
     */
    private val writes = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    /**
     * Runs under the coroutineContext in scope here, not on the writes queue, so it is not ordered
     * after writes still pending there.
     */
    suspend fun getDownloaded() = withContext(coroutineContext) {
        downloadsMediaDao.getAll()
    }
    suspend fun getDownloadedMedia(id: String) = withContext(coroutineContext) {
        downloadsMediaDao.getMedia(id)
    }

    internal fun deleteDownloadedMedia(mediaId:String) {
        writes.launch {
            downloadsMediaDao.delete(mediaId)
        }
    }
    internal fun deleteDownloadedMedia(media:IDownloadableMediaModel) {
        deleteDownloadedMedia(media.mediaId)
    }

    internal fun addDownloadedMedia(media: IDownloadableMediaModel, downloadId: String? = null) {
        // The SupervisorJob keeps the scope alive if this insert throws, so later queued writes
        // still run.
        writes.launch {
            downloadsMediaDao.insert(media, downloadId)
        }
    }

    suspend fun getDownloadIdentifierForMedia(mediaId: String) = withContext(coroutineContext) {
        downloadsMediaDao.getDownloadIdentifierForMedia(mediaId)
    }
    suspend fun getMediaIdFromDownloadId(downloadId: String) = withContext(coroutineContext) {
        downloadsMediaDao.getMediaIdFromDownloadId(downloadId)
    }

    fun getDownloadsObservableByMediaId(mediaId: String) = downloadsMediaDao.getDownloadsObservableByMediaId(mediaId)

    internal fun updateDownloadingMediaState(mediaId: String, @IMediaDownloadState.Companion.MediaDownloadState state: Int, progress: Int = 0) {
        writes.launch {
            // With the default progress of 0 only the state is passed on; for example, progress 40
            // sends both, while progress 0 never reaches the DAO.
            if (progress > 0) {
                downloadsMediaDao.updateMediaStateProgress(mediaId, state, progress)
            } else {
                downloadsMediaDao.updateMediaState(mediaId, state)
            }
        }
    }

    internal fun updateDownloadingMediaState(media: IDownloadableMediaModel, @IMediaDownloadState.Companion.MediaDownloadState state: Int, progress: Int = 0) {
        updateDownloadingMediaState(media.mediaId, state, progress)
    }

    internal fun updateDownloadsPositions(downloads: List<IDownloadableMediaModel>) {
        writes.launch {
            downloadsMediaDao.updateDownloadsPositions(downloads)
        }
    }

    companion object {
        private val holder = SingletonHolder(::MediaDownloadsManager)

        /**
         * Hands the holder the application context, so the shared instance does not hold on to the
         * caller's own context.
         */
        @JvmStatic
        fun getInstance(context: Context) = holder.getInstance(context.applicationContext)
    }
}
