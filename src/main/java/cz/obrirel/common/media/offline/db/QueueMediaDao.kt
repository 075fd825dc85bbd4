/*
 * Stores a playback queue and a single last-played item, converting between generic media models
 * and row entities. Write methods flatten an IBaseMediaModel into a LastPlayedMediaEntity or
 * QueueMediaEntity and pass it to the abstract insertInternal overloads; TTS parts are joined into
 * one string. Read methods, both suspend and LiveData, turn rows back into PodcastEpisodeModel or
 * TtsMediaModel, chosen by mediaType, and wrap each with the row's isAvailable flag. Queue order
 * comes from the position field: a new item goes one past the current maximum, and setQueue relies
 * on deleteAll running first so positions restart at 0.
 */
package cz.obrirel.common.media.offline.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.distinctUntilChanged
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.model.MediaOfflineWrap
import cz.obrirel.common.media.podcast.model.PodcastEpisodeModel
import cz.obrirel.common.media.tts.model.TtsMediaModel

interface QueueMediaDao {

    suspend fun insertInternal(entity: LastPlayedMediaEntity): Long

    suspend fun insertInternal(entity: QueueMediaEntity): Long

    suspend fun deleteAll()

    suspend fun delete(uid: String)

    suspend fun getAllInternal(): Array<QueueMediaEntity>

    /**
     * A null result makes getNewPositionInternal start the queue at position 0.
     */
    suspend fun getMaxOrderInternal(): Int?

    suspend fun getMediaInternal(uid: String): QueueMediaEntity?

    suspend fun updateQueueAvailabilityState(mediaId: String, isAvailable: Boolean)

    suspend fun getLastPlayedMediaInternal(): LastPlayedMediaEntity?

    suspend fun deleteLastPlayedMedia()

    suspend fun updateLastPlayedAvailabilityState(mediaId: String, isAvailable: Boolean)

    /**
     * Used by updateQueuePositions to write each item's list index into the row for uid.
     */
    suspend fun updateMediaForPosition(position: Int, uid: String)

    fun getLastMediaObservableInternal(): LiveData<LastPlayedMediaEntity?>

    fun getAllQueueObservableInternal(): LiveData<List<QueueMediaEntity>>

    fun getQueueObservableByMediaIdInternal(mediaId: String): LiveData<QueueMediaEntity?>

    /**
     * Rows whose mediaType is neither podcast nor TTS match no branch and are left out, so the
     * result can be shorter than the stored rows; the rest keep the order given by getAllInternal.
     */
    suspend fun getAll(): List<MediaOfflineWrap> {
        val ret = arrayListOf<MediaOfflineWrap>()
        getAllInternal().map {
            // 1 = podcast episode, 2 = TTS media
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> ret.add(MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable))
                IMediaPlaybackManager.MEDIA_TYPE_TTS ->  ret.add(MediaOfflineWrap(TtsMediaModel(it), it.isAvailable))
            }
        }
        return ret
    }

    /**
     * This method insert the last played item without updating the isAvailable state
     *
     * @param media  [IBaseMediaModel]
     */
    suspend fun setLastPlayed(media: IBaseMediaModel) {
        // The argument type selects the LastPlayedMediaEntity overload of insertInternal. The last
        // field is null for a non-TTS model or a TTS model with null parts; otherwise the parts
        // are joined with the default ", " separator.
        insertInternal(
            LastPlayedMediaEntity(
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
                (media as? TtsMediaModel)?.ttsParts?.joinToString()
            )
        )
    }

    suspend fun getLastPlayedMedia(): MediaOfflineWrap? {
        // Returns null both when no last-played row exists and when its mediaType is unknown, so
        // callers cannot tell these two cases apart.
        return getLastPlayedMediaInternal()?.let {
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable)
                IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(TtsMediaModel(it), it.isAvailable)
                else -> null
            }
        }
    }

    suspend fun getMedia(uid: String): MediaOfflineWrap? {
        return getMediaInternal(uid)?.let {
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable)
                IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(TtsMediaModel(it), it.isAvailable)
                else -> null
            }
        }
    }

    /**
     * First it delete the all items and after that it re insert it all.
     *
     * @param queue [List]<[IBaseMediaModel]>
     */
    suspend fun setQueue(queue: List<IBaseMediaModel>?) {
        // Clearing first lets each insert take one past the current maximum starting from 0, so a
        // list [A, B, C] is stored at positions 0, 1 and 2; a null list leaves the queue empty.
        deleteAll()
        queue?.forEach { insertQueue(it) }
    }

    suspend fun updateQueuePositions(queue: List<IBaseMediaModel>) {
        // Each item's position becomes its index in the list, so [C, A] writes 0 for C and 1 for
        // A; rows whose mediaId is not in the list keep their old position.
        queue.forEachIndexed { index, media -> updateMediaForPosition(index, media.mediaId) }
    }

    /**
     * This method insert the queue item without updating the isAvailable state
     *
     * @param media  [IBaseMediaModel]
     */
    suspend fun insertQueue(media: IBaseMediaModel) = insertQueue(media, getNewPositionInternal())

    /**
     * This method insert the queue item without updating the isAvailable state
     *
     * @param media  [IBaseMediaModel]
     * @param position [Int]
     */
    suspend fun insertQueue(media: IBaseMediaModel, position: Int) {
        // Unlike setLastPlayed, this entity also carries the queue position, which the
        // one-argument overload computes as one past the current maximum.
        insertInternal(
            QueueMediaEntity(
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
                (media as? TtsMediaModel)?.ttsParts?.joinToString(),
                position
            )
        )
    }

    // 0 for an empty queue, otherwise one past the highest position
    suspend fun getNewPositionInternal() = getMaxOrderInternal()?.plus(1) ?: 0

    fun getLastMediaObservable(): LiveData<MediaOfflineWrap?> {
        // A new mediator is built on each call, and MediatorLiveData only listens to its source
        // while it has an active observer, so mapping happens only while observed.
        val mediator = MediatorLiveData<MediaOfflineWrap?>()
        mediator.addSource(getLastMediaObservableInternal()) { lastMediaChanged(mediator, it) }
        return mediator
    }

    fun getQueueObservable(): LiveData<List<MediaOfflineWrap>> {
        val mediator = MediatorLiveData<List<MediaOfflineWrap>>()
        mediator.addSource(getAllQueueObservableInternal()) { queueChanged(mediator, it) }
        return mediator
    }

    fun getQueueObservableByMediaId(mediaId: String): LiveData<MediaOfflineWrap?> {
        val mediator = MediatorLiveData<MediaOfflineWrap?>()
        // distinctUntilChanged drops an emission equal to the previous one, so a repeated equal
        // row does not produce a new wrapper.
        mediator.addSource(getQueueObservableByMediaIdInternal(mediaId).distinctUntilChanged()) { queueItemByMediaIdChanged(mediator, it) }
        return mediator
    }

    private fun lastMediaChanged(mediator: MediatorLiveData<MediaOfflineWrap?>, media: LastPlayedMediaEntity?) {
        // An unknown mediaType sets the value to null, the same as a missing row.
        mediator.value = media?.let {
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable)
                IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(TtsMediaModel(it), it.isAvailable)
                else -> null
            }
        }
    }

    private fun queueChanged(mediator: MediatorLiveData<List<MediaOfflineWrap>>, queue: List<QueueMediaEntity>) {
        // mapNotNull drops rows of unknown type, so the emitted list can be shorter than the queue
        // table but keeps the source order.
        mediator.value = queue.mapNotNull {
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable)
                IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(TtsMediaModel(it), it.isAvailable)
                else -> null
            }
        }
    }

    private fun queueItemByMediaIdChanged(mediator: MediatorLiveData<MediaOfflineWrap?>, queueItem: QueueMediaEntity?) {
        // A missing row and a row of unknown type both emit null.
        mediator.value = queueItem?.let {
            when (it.mediaType) {
                IMediaPlaybackManager.MEDIA_TYPE_PODCAST -> MediaOfflineWrap(PodcastEpisodeModel(it), it.isAvailable)
                IMediaPlaybackManager.MEDIA_TYPE_TTS -> MediaOfflineWrap(TtsMediaModel(it), it.isAvailable)
                else -> null
            }
        }
    }
}
