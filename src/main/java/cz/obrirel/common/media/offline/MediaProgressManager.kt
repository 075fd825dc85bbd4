/*
 * Stores and serves per-user media playback progress in a local database and pulls remote podcast
 * progress into it. Writes go through setUserProgress, which drops short unfinished progress,
 * zeroes the position of finished items and shifts the timestamp of remote podcast progress before
 * upserting. Reads either suspend for a one-off result or return LiveData that follows
 * currentUserId through switchMap. When the user changes, local-user records are moved to the new
 * user, then media gathered from playlists, downloads and the queue are synced, and expired
 * records are purged.
 */
package cz.obrirel.common.media.offline

import android.content.Context
import android.util.Log
import androidx.lifecycle.switchMap
import cz.obrirel.common.error.IUniversalErrorListener
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.MediaProgressWrap
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.podcast.request.PodcastProgressSyncRequest
import cz.obrirel.common.util.SingletonHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaProgressManager private constructor(context: Context) : MediaOfflineLocalUserManager(context) {

    companion object {
        /**
         * Compared directly against the stored progress value: unfinished podcast progress below
         * 10000 is never saved.
         */
        private const val PODCAST_MINIMUM_TIME_PLAYED_SEC = 10000L
        /**
         * Subtracted from System.currentTimeMillis() in purgeObsoleteRecords, so it is a span in
         * milliseconds; records older than the resulting cutoff are deleted.
         */
        private const val PROGRESS_EXPIRATION_PERIOD = 604800000L
        /**
         * Subtracted from the timestamp of podcast progress that comes from the remote repository.
         * For example, a remote lastUpdateTime of 1_000_000 is stored as 980_000.
         */
        private const val PODCAST_BE_PROGRESS_UPDATE_TIME_CREDIBILITY_SEC = 20000L
        /**
         * Batch size for chunked(): with 1, every podcast gets its own sync request, so three
         * podcasts make three requests.
         */
        private const val PODCAST_OFFLINE_PROGRESS_SYNC_FILTER_LIMIT = 1

        private val holder = SingletonHolder(::MediaProgressManager)

        @JvmStatic
        fun getInstance(context: Context): MediaProgressManager {
            // Passes the application context, so the singleton holds no reference to a
            // shorter-lived context.
            return holder.getInstance(context.applicationContext)
        }
    }

    /**
     * Calls db.mediaProgressDao() again on every access instead of caching the DAO.
     */
    private val mediaProgressDao get() = db.mediaProgressDao()

    /**
     * Keeps only the latest offline-list sync alive; syncProgressForOfflineLists cancels it before
     * starting a new one.
     */
    private var syncOfflineListJob: Job? = null

    suspend fun getAll() = withContext(coroutineContext) { getAll(getCurrentUserId()) }

    suspend fun getAll(userId: String) = withContext(coroutineContext) { mediaProgressDao.getAllUserProgress(userId) }

    suspend fun getAllProgressFrom(userId: String, mediaId: String) = withContext(coroutineContext) {
        mediaProgressDao.getAllUserProgressFrom(userId, mediaId)
    }

    suspend fun getByMediaId(mediaId: String) = withContext(coroutineContext) { getByMediaId(getCurrentUserId(), mediaId) }

    internal suspend fun getCurrentUserStartPositionForMedia(
            mediaId: String,
    ) = withContext(coroutineContext) {
        // Returns 0 when there is no record or the record is finished by duration, otherwise the
        // stored progress. For example, a record at 42000 that is not finished by duration resumes
        // at 42000.
        getByMediaId(mediaId)?.let { if (it.isFinishedByDuration) 0L else it.progress } ?: 0L
    }

    /**
     * Because of switchMap, a user change moves the observed query to the new user's record.
     */
    fun getCurrentUserProgressObservableByMediaId(mediaId: String) = currentUserId.switchMap {
        mediaProgressDao.getUserProgressObservableByMediaIdDistinct(it, mediaId)
    }

    fun getFinishedLD() = currentUserId.switchMap { mediaProgressDao.getFinishedDistinctLD(it) }

    suspend fun getFinished() = withContext(coroutineContext) { getFinished(getCurrentUserId()) }

    /**
     * Only type 1 gets the podcast threshold; a null or any other type gets 1, so a progress of 0
     * still counts as too short.
     */
    fun getMinimumTimePlayedByMediaType(type: Int?) = if (type == 1) {
        PODCAST_MINIMUM_TIME_PLAYED_SEC
    } else 1L

    fun getUnfinishedActualLD() = currentUserId.switchMap {
        mediaProgressDao.getUnfinishedActualDistinctLD(it)
    }

    suspend fun getUnfinishedActual() = withContext(coroutineContext) { getUnfinishedActual(getCurrentUserId()) }

    fun getUnfinishedAllLD() = currentUserId.switchMap {
        mediaProgressDao.getUnfinishedAllDistinctLD(it)
    }

    suspend fun getUnfinishedAll() = withContext(coroutineContext) { getUnfinishedAll(getCurrentUserId()) }

    override suspend fun onUserChanged(oldUserId: String?, newUserId: String) {
        // The "-1" id is the local user, as the sync log messages show. Its records are reassigned
        // only when switching to a different id, and that happens before the remote sync so synced
        // values land on the migrated rows.
        if (oldUserId == "-1" && oldUserId != newUserId) {
            // migrate local user data
            mediaProgressDao.migrateUserProgress(oldUserId, newUserId)
        }

        // sync remote progress for media in offline lists
        syncProgressForOfflineLists(newUserId)
    }

    /**
     * Fire-and-forget: the user id is read inside the launched coroutine, and the default
     * lastUpdateTime is taken when this is called, not when the write runs.
     */
    fun setCurrentProgress(
            media: IBaseMediaModel,
            progress: Long,
            finished: Boolean,
            lastUpdateTime: Long = System.currentTimeMillis(),
            fromRemoteRepository: Boolean = false
    ) {
        coroutineScope.launch {
            setUserProgress(
                    userId = getCurrentUserId(),
                    media = media,
                    progress = progress,
                    finished = finished,
                    lastUpdateTime = lastUpdateTime,
                    fromRemoteRepository = fromRemoteRepository
            )
        }
    }

    fun setCurrentProgress(
            media: IBaseMediaModel,
            progressWrap: MediaProgressWrap
    ) = setCurrentProgress(
            media,
            progressWrap.progress,
            progressWrap.finished,
            progressWrap.lastUpdateTime,
            progressWrap.fromRemoteRepository
    )

    /**
     * Launches its own coroutine, so callers never wait for the write.
     */
    private fun setUserProgress(
            userId: String,
            media: IBaseMediaModel,
            progress: Long,
            finished: Boolean,
            lastUpdateTime: Long = System.currentTimeMillis(),
            fromRemoteRepository: Boolean = false
    ) {
        coroutineScope.launch {
            val minTimePlayedSec = getMinimumTimePlayedByMediaType(media.mediaType)
            // For example, an unfinished podcast at 5000 is dropped, while a finished one at 5000
            // is kept.
            if (progress < minTimePlayedSec && !finished) {
                return@launch
            }

            // Finished items are stored at position 0, which getCurrentUserStartPositionForMedia
            // and updateFinishedState rely on.
            val adjustedProgress = if (finished) {
                0L
            } else {
                progress
            }

            // date param constant affecting only podcast progress received from remote repository
            val lastUpdateTimeVal = if(media.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST) {
                if (fromRemoteRepository) {
                    lastUpdateTime - PODCAST_BE_PROGRESS_UPDATE_TIME_CREDIBILITY_SEC
                } else {
                    lastUpdateTime
                }
            } else lastUpdateTime

            mediaProgressDao.upsert(userId, media, adjustedProgress, finished, lastUpdateTimeVal)
        }
    }

    private fun setUserProgress(
            userId: String,
            media: IBaseMediaModel,
            progressWrap: MediaProgressWrap
    ) = setUserProgress(
            userId,
            media,
            progressWrap.progress,
            progressWrap.finished,
            progressWrap.lastUpdateTime,
            progressWrap.fromRemoteRepository
    )

    internal fun updateCurrentUserFinishedState(mediaId: String, isFinished: Boolean) {
        coroutineScope.launch {
            updateFinishedState(getCurrentUserId(), mediaId, isFinished)
        }
    }

    /**
     * Reads the record first so it can decide between deleting and updating.
     */
    internal fun updateFinishedState(userId: String, mediaId: String, isFinished: Boolean) {
        coroutineScope.launch {
            val wrap = getByMediaId(userId, mediaId)
            // All four conditions must hold: the record exists, its position is reset to 0, it is
            // finished by duration, and it is now being marked unfinished. In every other case,
            // including a missing record, only the finished flag is updated.
            if (wrap != null && wrap.progress == 0L && wrap.isFinishedByDuration && !isFinished) {
                // media record should be removed after the offset was reset and when finished by duration
                mediaProgressDao.deleteUserMediaProgress(userId, mediaId)
            } else {
                mediaProgressDao.updateFinishedState(userId, mediaId, isFinished)
            }
        }
    }

    fun deleteAllCurrentUsersProgress() {
        coroutineScope.launch {
            mediaProgressDao.deleteAllByUser(getCurrentUserId())
        }
    }

    /**
     * Clears the records of every user, not just the current one.
     */
    fun deleteAllProgress() {
        coroutineScope.launch {
            mediaProgressDao.deleteAll()
        }
    }

    fun deleteUsersProgress(userId: String) {
        coroutineScope.launch {
            mediaProgressDao.deleteAllByUser(userId)
        }
    }

    fun deleteCurrentUserMediaProgress(mediaId: String) {
        coroutineScope.launch {
            mediaProgressDao.deleteUserMediaProgress(getCurrentUserId(), mediaId)
        }
    }

    fun deleteUserMediaProgress(userId: String, mediaId: String) {
        coroutineScope.launch {
            mediaProgressDao.deleteUserMediaProgress(userId, mediaId)
        }
    }

    fun syncProgressForMedia(media: IBaseMediaModel) {
        coroutineScope.launch {
            // The user id is checked inside the coroutine, so the skip depends on the user at run
            // time, not at call time.
            with(getCurrentUserId()) {
                if (this == "-1") {
                    Log.d(TAG, "syncProgressForMedia() skipped for local user: currentUserId = $this")
                    return@launch
                }
            }
            requestProgressForMedia(media)
        }
    }

    fun syncProgressForMediaList(list: List<IBaseMediaModel>) {
        coroutineScope.launch {
            with(getCurrentUserId()) {
                if (this == "-1") {
                    Log.d(TAG, "syncProgressForMediaList() skipped for local user: currentUserId = $this")
                    return@launch
                }
            }
            requestProgressForList(list)
        }
    }

    internal fun syncProgressForOfflineLists(userId: String) {
        // The previous sync is cancelled even when the new user is local, so switching to "-1"
        // stops any running sync.
        syncOfflineListJob?.cancel()

        if (userId == "-1") {
            return
        }

        syncOfflineListJob = coroutineScope.launch {
            // Only playlist entries are filtered by user; downloads, the queue and the last played
            // media are read for all users.
            val fromPlaylists = db.playlistMediaDao().getAll(userId).map { it.media }
            val fromOfflineCache = db.downloadedMediaDao().getAll().map { it.media }
            val fromQueue = db.queueMediaDao().getAll().map { it.media }
            val fromLastPlayedMedia = db.queueMediaDao().getLastPlayedMedia()?.media?.let {
                listOf(it)
            } ?: emptyList()
            // distinctBy keeps the first item for each mediaId, so playlist entries take
            // precedence over the download, queue and last played copies.
            val list = (fromPlaylists + fromOfflineCache + fromQueue + fromLastPlayedMedia).distinctBy { it.mediaId }
            requestProgressForList(list)
            // The handler is registered only after requestProgressForList returns without
            // throwing. If the job is cancelled during the requests, this line is never reached
            // and no purge runs.
            coroutineContext.job.invokeOnCompletion {
                purgeObsoleteRecords()
            }
        }
    }

    private suspend fun getByMediaId(userId: String, mediaId: String): MediaProgressEntity? {
        return withContext(coroutineContext) { mediaProgressDao.getUserProgressByMediaId(userId, mediaId) }
    }

    private suspend fun getFinished(userId: String): List<MediaProgressEntity> {
        return withContext(coroutineContext) { mediaProgressDao.getFinished(userId) }
    }

    private suspend fun getUnfinishedActual(userId: String): List<MediaProgressEntity> {
        return withContext(coroutineContext) { mediaProgressDao.getUnfinishedActual(userId) }
    }

    private suspend fun getUnfinishedAll(userId: String): List<MediaProgressEntity> {
        return withContext(coroutineContext) { mediaProgressDao.getUnfinishedAll(userId) }
    }

    private fun purgeObsoleteRecords() {
        coroutineScope.launch {
            // Uses the LiveData's current user rather than the user this sync was started for, and
            // does nothing while that value is null.
            val value = currentUserId.value ?: return@launch

            val expiration = System.currentTimeMillis() - PROGRESS_EXPIRATION_PERIOD
            mediaProgressDao.deleteObsolete(value, expiration)
        }
    }

    private suspend fun requestProgressForList(list: List<IBaseMediaModel>) {
        // Media that are not podcasts are dropped here, so they are never requested.
        val sourceList = list.filter { it.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST }
        val mediaBatches = sourceList.chunked(PODCAST_OFFLINE_PROGRESS_SYNC_FILTER_LIMIT)

        mediaBatches.forEach { batch ->
            PodcastProgressSyncRequest(
                appContext,
                batch.map { it.mediaId }
            ).apply {
                setUniversalErrorHandler(object : IUniversalErrorListener {
                    override fun onAnyError() {
                        // For example, a batch holding media "a" logs "a.".
                        val ids = batch.joinToString(", ", postfix = ".") { it.mediaId }
                        Log.e(TAG, "requestProgressForList() failed, error occurred while syncing media IDs: $ids")
                    }
                })
            }.call().collect {
                // Each result is matched back to its batch by mediaId, and results with an id that
                // is not in the batch are ignored. The result is saved through setCurrentProgress,
                // which writes for the user current at that moment, with the wrap's
                // fromRemoteRepository flag.
                batch.find { media -> media.mediaId == it.mediaId }?.also { media ->
                    setCurrentProgress(
                        media,
                        it
                    )
                }
            }
        }
    }

    private suspend fun requestProgressForMedia(media: IBaseMediaModel) {
        // Unlike the list path, this path has no podcast-type filter and does not compare the
        // result's mediaId with the requested one.
        PodcastProgressSyncRequest(appContext, listOf(media.mediaId)).apply {
                setUniversalErrorHandler(object : IUniversalErrorListener {
                    override fun onAnyError() {
                        Log.e(TAG, "requestProgressForMedia() failed, error occurred while syncing media ID: ${media.mediaId}")
                    }
                })
            }.call().collect {
                setCurrentProgress(
                    media,
                    it
                )
            }
    }
}
