/*
 * Keeps a Room table of downloaded media, with download id, state, progress and an orderId for
 * ordering, and turns rows into MediaDownloadWrap values for callers. Writes go through insert,
 * which takes fields from an IDownloadableMediaModel and, unless given a position, appends after
 * the highest stored orderId. One-shot reads and LiveData streams both drop rows whose media type
 * is not podcast and wrap the rest as PodcastEpisodeModel. Reordering rewrites orderId one row at
 * a time from a list's indexes.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.offline.model.MediaDownloadWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged

// Only entities with media type 1 are mapped, to podcast episodes.
@Dao
interface DownloadedMediaDao {

    /**
     * With REPLACE, inserting a row that conflicts with a stored one overwrites it instead of
     * throwing, so re-inserting the same media refreshes its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    suspend fun insertInternal(entity: DownloadedMediaEntity)

    /**
     * Appends at the end: getNewPositionInternal reads the current maximum orderId before the row
     * is written.
     */
    suspend fun insert(media: IDownloadableMediaModel, downloadId: String?) {
        insert(media, downloadId, getNewPositionInternal())
    }

    /**
     * The entity is built positionally, so the argument order must match DownloadedMediaEntity's
     * constructor.
     */
    suspend fun insert(media: IDownloadableMediaModel, downloadId: String?, position: Int) {
        insertInternal(DownloadedMediaEntity(
            media.mediaId,
            media.mediaType,
            media.mediaTitle,
            media.baseImageUrl,
            media.originId,
            media.originTitle,
            media.baseOriginImageUrl,
            media.authorName,
            media.mediaDuration,
            media.mediaPublicationDate,
            downloadId,
            position))
    }

    /**
     * If no row has this mediaId, the update changes nothing and reports no error.
     */
    @Query("UPDATE downloaded_media SET state = :state WHERE mediaId = :uid")
    suspend fun updateMediaState(uid: String, state: Int)

    /**
     * Sets progress and state together in one statement, so observers never see one changed
     * without the other.
     */
    @Query("UPDATE downloaded_media SET progress = :progress, state = :state WHERE mediaId = :uid")
    suspend fun updateMediaStateProgress(uid: String, state: Int, progress: Int)

    @Query("SELECT * FROM downloaded_media WHERE mediaId = :uid")
    suspend fun getMediaInternal(uid: String): DownloadedMediaEntity?

    @Query("SELECT * FROM downloaded_media WHERE downloadId = :downloadId")
    suspend fun getMediaIdInternal(downloadId: String): DownloadedMediaEntity?

    @Query("SELECT * FROM downloaded_media ORDER BY orderId")
    suspend fun getAllInternal(): Array<DownloadedMediaEntity>

    /**
     * Keeps the orderId order from the query; non-podcast rows are skipped, so the result can be
     * shorter than the table.
     */
    suspend fun getAll(): MutableList<MediaDownloadWrap> {
        val downloadedMediaEntities = getAllInternal()
        val mediaModels = mutableListOf<MediaDownloadWrap>()
        for (downloadedMediaEntity in downloadedMediaEntities) {
            if (downloadedMediaEntity.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST) {
                val podcastEpisodeModel = PodcastEpisodeModel(downloadedMediaEntity)
                mediaModels.add(MediaDownloadWrap(podcastEpisodeModel, downloadedMediaEntity.state, downloadedMediaEntity.progress))
            }
        }
        return mediaModels
    }

    /**
     * Returns null both when no row exists and when the row is not a podcast, so callers cannot
     * tell these cases apart.
     */
    suspend fun getMedia(uid: String): MediaDownloadWrap? {
        val downloadedMediaEntity = getMediaInternal(uid)
        return if (downloadedMediaEntity != null && downloadedMediaEntity.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST) {
            val podcastEpisodeModel = PodcastEpisodeModel(downloadedMediaEntity)
            MediaDownloadWrap(podcastEpisodeModel, downloadedMediaEntity.state, downloadedMediaEntity.progress)
        } else {
            null
        }
    }

    /**
     * Maps a download id back to the media it belongs to, or null if no row carries that download
     * id.
     */
    suspend fun getMediaIdFromDownloadId(downloadId: String): String? {
        val downloadedMediaEntity = getMediaIdInternal(downloadId)
        return downloadedMediaEntity?.mediaId
    }

    suspend fun getDownloadIdentifierForMedia(mediaId: String): String? {
        val downloadedMediaEntity = getMediaInternal(mediaId)
        return downloadedMediaEntity?.downloadId
    }

    @Query("SELECT * FROM downloaded_media_observable ORDER BY orderId")
    fun getAllDownloadsObservableInternal(): LiveData<List<DownloadedMediaEntity>>

    @Query("SELECT max(orderId) FROM downloaded_media_observable")
    suspend fun getMaxOrderInternal(): Int?

    fun getAllDownloadsObservable(): LiveData<List<MediaDownloadWrap>> = MediatorLiveData<List<MediaDownloadWrap>>().also { downloads ->
        downloads.addSource(getAllDownloadsObservableInternal()) { downloadedMediaEntities ->
            mutableListOf<MediaDownloadWrap>().run {
                // Runs on every emission from Room and rebuilds the whole list, so each table
                // change yields a fresh list.
                for (downloadedMediaEntity in downloadedMediaEntities) {
                    if (downloadedMediaEntity.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST) {
                        val podcastEpisodeModel = PodcastEpisodeModel(downloadedMediaEntity)
                        add(MediaDownloadWrap(podcastEpisodeModel, downloadedMediaEntity.state, downloadedMediaEntity.progress))
                    }
                }
                // Setting value rather than posting assumes the LiveData callback runs on the main
                // thread, as MediatorLiveData sources do.
                downloads.value = this
            }
        }
    }

    @Query("DELETE FROM downloaded_media")
    suspend fun deleteAll()

    @Query("DELETE FROM downloaded_media WHERE mediaId = :uid")
    suspend fun delete(uid: String)

    @Query("SELECT * FROM downloaded_media_observable WHERE mediaId = :mediaId")
    fun getDownloadsObservableByMediaIdInternal(mediaId: String): LiveData<DownloadedMediaEntity?>

    /**
     * Emits null while the row is missing or is not a podcast, and a wrap once a podcast row
     * appears.
     */
    fun getDownloadsObservableByMediaId(mediaId: String): LiveData<MediaDownloadWrap?> {
        return MediatorLiveData<MediaDownloadWrap?>().also { downloads ->
            val databaseFlag = getDownloadsObservableByMediaIdInternal(mediaId)

            // distinctUntilChanged drops an emission equal by equals to the previous one, so
            // unrelated table writes do not re-notify observers of this media.
            downloads.addSource(
                databaseFlag.distinctUntilChanged()
            ) { download ->
                downloads.value = if (download != null && download.mediaType == IMediaPlaybackManager.MEDIA_TYPE_PODCAST) {
                    val podcastEpisodeModel = PodcastEpisodeModel(download)
                    MediaDownloadWrap(
                        media = podcastEpisodeModel,
                        downloadState = download.state,
                        downloadProgressPct = download.progress
                    )
                } else {
                    null
                }
            }


        }
    }

    @Query("UPDATE downloaded_media SET orderId = :position WHERE mediaId = :uid")
    suspend fun updateMediaForPosition(position: Int, uid: String)

    suspend fun getNewPositionInternal(): Int {
        // The maximum is null on an empty table, so the first row gets 0; if the largest orderId
        // is 4, the next is 5.
        return (getMaxOrderInternal()?.let { it + 1 } ?: 0)
    }

    // Each media's list index becomes its stored order.
    suspend fun updateDownloadsPositions(medias: List<IDownloadableMediaModel>) {
        // For media a, b, c this writes orderId 0, 1, 2; rows not in the list keep their old
        // orderId and may share a value with them.
        medias.forEachIndexed { index, mediaModel -> updateMediaForPosition(index, mediaModel.mediaId) }
    }
}
