/*
 * Keeps a saved playback queue and a last-played media record in the database inherited from
 * MediaOfflineManager, served through one shared instance. Reads are suspend functions that run
 * the DAO query in the manager's coroutine context and return its result. Writes launch on
 * coroutineScope and return at once, so callers get no completion signal. Observables come
 * straight from the DAO.
 */
package cz.obrirel.common.media.offline

import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.offline.db.DownloadedMediaDao
import cz.obrirel.common.media.offline.db.QueueMediaDao
import cz.obrirel.common.util.SingletonHolder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaQueueManager private constructor(context: Context) : MediaOfflineManager(context) {

  /**
   * A getter, not a stored field, so each access asks db for the DAO again.
   */
  private val downloadedMediaDao: DownloadedMediaDao
    get() = db.downloadedMediaDao()

  private val queueMediaDao: QueueMediaDao
    get() = db.queueMediaDao()

  companion object {
    private val holder = SingletonHolder<MediaQueueManager, Context> { MediaQueueManager(it) }

    @AnyThread
    @JvmStatic
    fun getInstance(context: Context) = holder.getInstance(context.applicationContext)
  }

  @WorkerThread
  suspend fun getQueue(): List<IBaseMediaModel> = withContext(this.coroutineContext) {
    queueMediaDao.getAll().map { it.media }
  }

  @WorkerThread
  internal fun addToQueue(media: IBaseMediaModel) {
    // The insert runs after this returns, so a getQueue call made right away may not yet include
    // the media.
    coroutineScope.launch {
      queueMediaDao.insertQueue(media)
    }
  }

  @WorkerThread
  internal fun deleteFromQueue(media: IBaseMediaModel) {
    coroutineScope.launch {
      queueMediaDao.delete(media.mediaId)
    }
  }

  @WorkerThread
  internal fun deleteQueue() {
    coroutineScope.launch {
      queueMediaDao.deleteAll()
    }
  }

  @AnyThread
  fun getQueueObservable() = queueMediaDao.getQueueObservable()

  @AnyThread
  fun getQueueObservableByMediaId(mediaId: String) = queueMediaDao.getQueueObservableByMediaId(mediaId)

  @WorkerThread
  internal fun setQueue(queue: List<IBaseMediaModel>?) {
    coroutineScope.launch {
      queueMediaDao.setQueue(queue)
    }
  }

  @WorkerThread
  suspend fun getQueueMedia(id: String) = withContext(this.coroutineContext) {
    queueMediaDao.getMedia(id)
  }

  @WorkerThread
  internal fun setLastPlayedMedia(media: IBaseMediaModel) {
    coroutineScope.launch {
      queueMediaDao.setLastPlayed(media)
    }
  }

  @WorkerThread
  internal fun deleteLastPlayedMedia() {
    coroutineScope.launch {
      queueMediaDao.deleteLastPlayedMedia()
    }
  }

  @WorkerThread
  internal fun updateQueuePositions(queue: List<IBaseMediaModel>) {
    coroutineScope.launch {
      queueMediaDao.updateQueuePositions(queue)
    }
  }

  @AnyThread
  fun getLastPlayedMediaObservable() = queueMediaDao.getLastMediaObservable()

  @WorkerThread
  suspend fun getLastPlayedMedia() = withContext(this.coroutineContext) {
    queueMediaDao.getLastPlayedMedia()
  }

  @WorkerThread
  internal fun updateAvailabilityState(mediaId: String, isRemotelyAvailable: Boolean) {
    coroutineScope.launch {
      // Null when the media has no downloaded row, which then counts as not downloaded.
      val offlineMedia = downloadedMediaDao.getMedia(mediaId)
      // download state 4 marks a fully downloaded media
      val isAvailable = (offlineMedia?.downloadState == 4) || isRemotelyAvailable
      // The same flag goes to both the queue entry and the last-played entry so the two stay
      // consistent.
      queueMediaDao.updateQueueAvailabilityState(mediaId, isAvailable)
      queueMediaDao.updateLastPlayedAvailabilityState(mediaId, isAvailable)
    }
  }
}
