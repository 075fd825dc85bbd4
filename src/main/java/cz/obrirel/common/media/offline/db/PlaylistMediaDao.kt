/*
 * Keeps each user's offline playlist in the playlist_media table and converts its rows to
 * MediaOfflineWrap objects holding a podcast or TTS model, chosen by the row's media type. Room
 * generates the annotated queries, and the default methods wrap them: the suspend readers map rows
 * once, while the observable readers put Room's LiveData behind a MediatorLiveData that re-maps
 * every emission. Rows are ordered by a position value: a plain insert appends at the current
 * maximum plus one, and a reorder rewrites every position from list indexes.
 */
package cz.obrirel.common.media.offline.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.tts.model.TtsMediaModel

@Dao
interface PlaylistMediaDao {

    /**
     * On a key conflict the stored row is replaced instead of the insert failing, so inserting an
     * existing item rewrites all its fields, including its position.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInternal(entity: PlaylistMediaEntity)

    @Query("DELETE FROM playlist_media WHERE user_id = :userId AND media_id = :uid")
    suspend fun delete(userId: String, uid: String)

    @Query("DELETE FROM playlist_media WHERE user_id = :userId")
    suspend fun deleteAll(userId: String)

    @Query("SELECT * FROM playlist_media WHERE user_id = :userId ORDER BY position ASC")
    suspend fun getAllInternal(userId: String): Array<PlaylistMediaEntity>

    @Query("SELECT * FROM playlist_media WHERE user_id = :userId AND media_id = :uid")
    suspend fun getMediaInternal(userId: String, uid: String): PlaylistMediaEntity?

    @Query("SELECT *FROM playlist_media WHERE user_id = :userId ORDER BY position ASC")
    fun getAllUserPlaylistObservableInternal(userId: String?): LiveData<List<PlaylistMediaEntity>>

    @Query("SELECT *FROM playlist_media WHERE user_id = :userId AND media_id = :mediaId")
    fun getUserPlaylistObservableByMediaIdInternal(
        userId: String?, mediaId: String
    ): LiveData<PlaylistMediaEntity?>

    /**
     * Filters only by media id, so the availability flag changes in the rows of every user holding
     * that media.
     */
    @Query("UPDATE playlist_media SET is_available = :isAvailable WHERE media_id = :mediaId")
    suspend fun updateAvailabilityState(mediaId: String, isAvailable: Boolean)

    /**
     * MAX over zero rows yields SQL NULL, which is why the result is nullable;
     * getNewPositionInternal turns that into position 0.
     */
    @Query("SELECT MAX(position) FROM playlist_media WHERE user_id = :userId")
    suspend fun getMaxOrderInternal(userId: String): Int?

    @Query("UPDATE playlist_media set position = :position WHERE user_id= :userId AND media_id =:uid")
    suspend fun updateMediaForPosition(userId: String, position: Int, uid: String)

    /**
     * Rows arrive sorted by position. The when has no else branch, so a row whose media type is
     * neither podcast nor TTS is dropped and the list can be shorter than the user's row count.
     */
    suspend fun getAll(userId: String): List<MediaOfflineWrap> {
        val offlinePlaylist = mutableListOf<MediaOfflineWrap>()
        val playlist = getAllInternal(userId)
        for (playlistMediaEntity in playlist) {
            when (playlistMediaEntity.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> {
                    offlinePlaylist.add(
                        MediaOfflineWrap(
                            PodcastEpisodeModel(playlistMediaEntity),
                            playlistMediaEntity.isAvailable
                        )
                    )
                }

                IMediaPlaybackManager.MEDIA_TYPE_TTS -> {
                    offlinePlaylist.add(
                        MediaOfflineWrap(
                            TtsMediaModel(playlistMediaEntity), playlistMediaEntity.isAvailable
                        )
                    )
                }
            }
        }

        return offlinePlaylist
    }

    /**
     * Returns null in two cases: no row exists for this user and media id, or the row holds a
     * media type other than podcast or TTS.
     */
    suspend fun getMedia(userId: String, uid: String): MediaOfflineWrap? {
        val playlist = getMediaInternal(userId, uid)
        val mediaOfflineWrap: MediaOfflineWrap?
        if (playlist == null) return null
        else {
            when (playlist.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> {
                    mediaOfflineWrap = MediaOfflineWrap(
                        PodcastEpisodeModel(playlist), playlist.isAvailable
                    )
                }

                IMediaPlaybackManager.MEDIA_TYPE_TTS -> {
                    mediaOfflineWrap = MediaOfflineWrap(
                        TtsMediaModel(playlist), playlist.isAvailable
                    )
                }

                else -> mediaOfflineWrap = null
            }
        }
        return mediaOfflineWrap
    }

    suspend fun getNewPositionInternal(userId: String): Int {
        val maxOrder = getMaxOrderInternal(userId)
        // Example: stored positions 0, 1 and 4 give max 4 and a new position of 5; a user with no
        // rows gets 0. Gaps left by deletes are never reused.
        return if (maxOrder == null) 0 else maxOrder + 1
    }

    /**
     * The returned MediatorLiveData observes the Room source only while it has active observers.
     * Each table change re-runs the query and maps the whole list again on the main thread.
     */
    fun getUserPlaylistObservable(userId: String?): LiveData<List<MediaOfflineWrap>> {
        val observableFlag = MediatorLiveData<List<MediaOfflineWrap>>()
        val observable = getAllUserPlaylistObservableInternal(userId)
        observableFlag.addSource(observable) { playlist ->
            // Entities of an unknown media type are skipped
            val model: List<MediaOfflineWrap> = playlist.mapNotNull { playlistMediaEntity ->
                when (playlistMediaEntity.mediaType) {
                    IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(
                        PodcastEpisodeModel(playlistMediaEntity),
                        playlistMediaEntity.isAvailable
                    )

                    IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(
                        TtsMediaModel(playlistMediaEntity),
                        playlistMediaEntity.isAvailable
                    )

                    else -> null
                }
            }
            observableFlag.value = model
        }
        return observableFlag
    }

    fun getUserPlaylistObservableByMediaId(userId: String?, mediaId: String): LiveData<MediaOfflineWrap?> {
        val observableFlag = MediatorLiveData<MediaOfflineWrap?>()
        val observable = getUserPlaylistObservableByMediaIdInternal(userId, mediaId)
        // distinctUntilChanged compares each new row with the previous one using equals. Room
        // re-queries when any part of the table changes, and this stops an unchanged row from
        // producing a new wrap.
        observableFlag.addSource(observable.distinctUntilChanged()) { playlist ->
            val mediaOfflineWrap: MediaOfflineWrap?
            if (playlist == null) mediaOfflineWrap = null
            else {
                when (playlist.mediaType) {
                    IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> {
                        mediaOfflineWrap = MediaOfflineWrap(
                            PodcastEpisodeModel(playlist), playlist.isAvailable
                        )
                    }

                    IMediaPlaybackManager.MEDIA_TYPE_TTS -> {
                        mediaOfflineWrap = MediaOfflineWrap(
                            TtsMediaModel(playlist),
                            playlist.isAvailable
                        )
                    }

                    else -> mediaOfflineWrap = null
                }
            }

            // A deleted row or an unknown media type both emit null, so observers cannot tell
            // removal apart from an unsupported type.
            observableFlag.value = mediaOfflineWrap
        }
        return observableFlag
    }

    suspend fun insert(userId: String, media: IBaseMediaModel, position: Int) {
        // The TTS parts are stored as one string built by joinToString with its default ", "
        // separator. Non-TTS media, and TTS media without parts, store null.
        val ttsParts = when (media) {
            is TtsMediaModel -> media.ttsParts?.joinToString()
            else -> null
        }
        val entity = PlaylistMediaEntity(
            userId = userId,
            mediaId = media.mediaId,
            mediaType = media.mediaType,
            title = media.mediaTitle,
            imageURL = media.baseImageUrl,
            originId = media.originId,
            originTitle = media.originTitle,
            originImageURL = media.baseOriginImageUrl,
            originAuthor = media.authorName,
            duration = media.mediaDuration,
            publicationDate = media.mediaPublicationDate,
            ttsDataset = ttsParts,
            order = position
        )
        insertInternal(entity)
    }

    // Update only position in playlist after change of positions
    suspend fun updatePlaylistPositions(userId: String, playlist: List<IBaseMediaModel>) {
        // Positions become 0 to size minus 1 in list order. Rows not in the list keep their old
        // positions. Items with no stored row make the UPDATE match nothing.
        playlist.forEachIndexed { index, item ->
            updateMediaForPosition(userId, index, item.mediaId)
        }
    }

    // Insert new item after the last position in the playlist
    suspend fun insert(userId: String, media: IBaseMediaModel){
        // The position is computed first and passed in, so the item lands after the user's current
        // last entry.
        insert(userId, media, getNewPositionInternal(userId))
    }
}
