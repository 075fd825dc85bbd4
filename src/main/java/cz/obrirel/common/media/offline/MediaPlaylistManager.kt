package cz.obrirel.common.media.offline

import android.content.Context
import android.util.Log
import androidx.lifecycle.switchMap
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.util.SingletonHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Manager that handles playlists
 */
class MediaPlaylistManager private constructor(context: Context) : MediaOfflineManager(context) {

    companion object {
        /**
         * getInstance passes the application context, so the singleton never holds on to an
         * Activity context.
         */
        private val holder = SingletonHolder(::MediaPlaylistManager)

        @JvmStatic
        fun getInstance(context: Context) = holder.getInstance(context.applicationContext)
    }

    /**
     * Re-read from db on every access rather than cached in a field.
     */
    private val downloadedMediaDao
        get() = db.downloadedMediaDao()

    private val playlistMediaDao
        get() = db.playlistMediaDao()

    /**
     * Adds provided media to current users playlist, creating playlist if needed
     */
    internal fun addToCurrentUsersPlaylist(media: IBaseMediaModel) {
        // Fire-and-forget: this returns before the insert runs, so callers cannot await it or see
        // its failure.
        coroutineScope.launch {
            val currentUserId = getCurrentUserId()

            // With no signed-in user the request is only logged and dropped; nothing is queued for
            // a later login.
            if (currentUserId == null) {
                Log.d(TAG, "addToCurrentUsersPlaylist() failed: currentUserId = $currentUserId")
            } else {
                playlistMediaDao.insert(currentUserId, media)
            }
        }
    }

    /**
     * Adds provided media to playlist owned by user specified by [userId], creating playlist if needed
     */
    internal fun addToPlaylist(userId: String, media: IBaseMediaModel) {
        coroutineScope.launch {
            playlistMediaDao.insert(userId, media)
        }
    }

    /**
     * Creates playlist for [userId] with provided [playlist]
     *
     * Existing playlist will not be removed, use [deletePlaylist] to remove previous one
     */
    internal fun createPlaylist(userId: String, playlist: List<IBaseMediaModel>) {
        coroutineScope.launch {
            // Inserts one item at a time in list order, adding to any existing playlist rather
            // than replacing it.
            playlist.forEach { playlistMediaDao.insert(userId = userId, media = it) }
        }
    }

    /**
     * Deletes current users playlist
     */
    internal fun deleteCurrentUsersPlaylist() {
        coroutineScope.launch {
            val currentUserId = getCurrentUserId()

            // Without a current user nothing is deleted; callers get no signal of this.
            if (currentUserId == null) {
                Log.d(TAG, "deleteCurrentUsersPlaylist() failed: currentUserId = $currentUserId")
            } else {
                playlistMediaDao.deleteAll(currentUserId)
            }
        }
    }

    /**
     * Deletes provided media from current users playlist
     */
    internal fun deleteFromCurrentUsersPlaylist(media: IBaseMediaModel) {
        coroutineScope.launch {
            val currentUserId = getCurrentUserId()

            if (currentUserId == null) {
                Log.d(TAG, "deleteFromCurrentUsersPlaylist() failed: currentUserId = $currentUserId")
            } else {
                playlistMediaDao.delete(userId = currentUserId, uid = media.mediaId)
            }
        }
    }

    /**
     * Deletes provided media from playlist owned by user specified by [userId]
     */
    internal fun deleteFromPlaylist(userId: String, media: IBaseMediaModel) {
        coroutineScope.launch {
            playlistMediaDao.delete(userId = userId, uid = media.mediaId)
        }
    }

    /**
     * Deletes playlist of user specified by [userId]
     */
    internal fun deletePlaylist(userId: String) {
        coroutineScope.launch {
            playlistMediaDao.deleteAll(userId)
        }
    }

    /**
     * Gets observable of current users playlist
     */
    fun getCurrentUserPlaylistObservable() = currentUserId.switchMap { currentUserId ->
        playlistMediaDao.getUserPlaylistObservable(currentUserId)
    }

    /**
     * Gets observable implementation to track whether [mediaId] is present in current users playlist
     */
    fun getCurrentUserPlaylistObservableByMediaId(mediaId: String) = currentUserId.switchMap { currentUserId ->
        playlistMediaDao.getUserPlaylistObservableByMediaId(currentUserId, mediaId)
    }

    /**
     * Gets current users playlist as [IBaseMediaModel]s
     */
    suspend fun getCurrentUsersPlaylist() = withContext(coroutineContext) {
        // Here the user id is read inside the manager's coroutine context, not on the caller's.
        val currentUserId = getCurrentUserId()

        if (currentUserId == null) {
            // A missing user reads as an empty playlist, not an error.
            emptyList()
        } else {
            playlistMediaDao.getAll(currentUserId)
        }
    }

    /**
     * Gets playlist media of current user by media id as [IBaseMediaModel]
     */
    suspend fun getCurrentUsersPlaylistMedia(id: String) = withContext(coroutineContext) {
        val currentUserId = getCurrentUserId()

        if (currentUserId == null) {
            // A missing user yields null, the same as media absent from the playlist.
            null
        } else {
            playlistMediaDao.getMedia(currentUserId, id)
        }
    }

    /**
     * Gets playlist of user specified by [userId] as list of [IBaseMediaModel]s
     */
    suspend fun getPlaylist(userId: String) = withContext(coroutineContext) {
        playlistMediaDao.getAll(userId)
    }

    /**
     * Gets playlist media of user specified by [userId] by media id [id] as [IBaseMediaModel]
     */
    suspend fun getPlaylistMedia(userId: String, id: String) = withContext(coroutineContext) {
        playlistMediaDao.getMedia(userId, id)
    }

    /**
     * Gets playlist of user specified by [userId] as observable
     */
    fun getUserPlaylistObservable(userId: String) = playlistMediaDao.getUserPlaylistObservable(userId)

    /**
     * Gets observable implementation to track whether [mediaId] is present in playlist of user specified by [userId]
     */
    fun getUserPlaylistObservableByMediaId(userId: String, mediaId: String) =
        playlistMediaDao.getUserPlaylistObservableByMediaId(userId, mediaId)

    /**
     * Updates availability state for provided [mediaId]
     */
    internal fun updateAvailabilityState(mediaId: String, isRemotelyAvailable: Boolean) {
        coroutineScope.launch {
            // The state is read inside the launched coroutine, so it reflects the download table
            // when the job runs, not when this was called.
            val downloadState = downloadedMediaDao.getMedia(uid = mediaId)?.downloadState
            // A download state of 4 keeps the media available even when isRemotelyAvailable is
            // false; a missing download record counts as not downloaded.
            val isAvailable = downloadState == 4 || isRemotelyAvailable

            playlistMediaDao.updateAvailabilityState(mediaId = mediaId, isAvailable = isAvailable)
        }
    }

    /**
     * Updates positions of provided playlist to be of same order as [playlist]
     */
    internal fun updateCurrentUsersPlaylistPositions(playlist: List<IBaseMediaModel>) {
        coroutineScope.launch {
            // The positions apply to whoever is current when the coroutine runs, which may differ
            // from the user at call time.
            val currentUserId = getCurrentUserId()

            if (currentUserId == null) {
                Log.d(
                    TAG,
                    "updateCurrentUsersPlaylistPositions() failed: currentUserId = $currentUserId"
                )
            } else {
                playlistMediaDao.updatePlaylistPositions(currentUserId, playlist)
            }
        }
    }

    /**
     * Updates positions of playlist owned by user with id [userId] to be of same order as [playlist]
     */
    internal fun updatePlaylistPositions(userId: String, playlist: List<IBaseMediaModel>) {
        coroutineScope.launch {
            playlistMediaDao.updatePlaylistPositions(userId, playlist)
        }
    }
}
