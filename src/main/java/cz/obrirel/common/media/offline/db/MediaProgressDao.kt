/*
 * Room data-access interface over the user_media_progress table, where each row holds one user's
 * progress on one media item. Read queries split rows into finished and unfinished sets using a
 * remaining-time threshold that depends on duration. The LiveData variants are wrapped in
 * distinctUntilChanged, so observers only receive a value that differs by equals from the last
 * one. Writes go through upsert, which tries an ignored insert and falls back to an update.
 * migrateUserProgress runs three statements in a fixed order inside one transaction, moving rows
 * to a new user id without breaking the unique (user_uid, media_id) index.
 */
package cz.obrirel.common.media.offline.db

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import cz.obrirel.common.media.model.IBaseMediaModel

@Dao
interface MediaProgressDao {

    /**
     * Returns the user's rows that are flagged finished or whose remaining time is below their
     * duration band's threshold, newest update first.
     */
    @Query(QUERY_SELECT_FINISHED)
    suspend fun getFinished(userId: String): List<MediaProgressEntity>

    @Query(QUERY_SELECT_FINISHED)
    fun getFinishedLD(userId: String?): LiveData<List<MediaProgressEntity>>

    /**
     * Room re-runs an observed query whenever the table changes, so without this filter observers
     * would also receive lists equal to the previous one.
     */
    fun getFinishedDistinctLD(userId: String?): LiveData<List<MediaProgressEntity>> {
        return getFinishedLD(userId).distinctUntilChanged()
    }

    /**
     * Keeps only unflagged rows with at least the band threshold left. For example, a 1,200,000 ms
     * item falls in the middle band and is listed only while at least 30,000 ms remain.
     */
    @Query(QUERY_SELECT_UNFINISHED_ACTUAL)
    fun getUnfinishedActual(userId: String): List<MediaProgressEntity>

    @Query(QUERY_SELECT_UNFINISHED_ACTUAL)
    fun getUnfinishedActualLD(userId: String?): LiveData<List<MediaProgressEntity>>

    fun getUnfinishedActualDistinctLD(userId: String?): LiveData<List<MediaProgressEntity>> {
        return getUnfinishedActualLD(userId).distinctUntilChanged()
    }

    /**
     * Broader than the actual set: any unflagged row with progress below duration qualifies,
     * including rows within the near-end thresholds.
     */
    @Query(QUERY_SELECT_UNFINISHED_ALL)
    fun getUnfinishedAll(userId: String): List<MediaProgressEntity>

    @Query(QUERY_SELECT_UNFINISHED_ALL)
    fun getUnfinishedAllLD(userId: String?): LiveData<List<MediaProgressEntity>>

    fun getUnfinishedAllDistinctLD(userId: String?): LiveData<List<MediaProgressEntity>> {
        return getUnfinishedAllLD(userId).distinctUntilChanged()
    }

    @Query(
        """
            SELECT *
            FROM user_media_progress
            WHERE user_uid = :userId
        """
    )
    suspend fun getAllUserProgress(userId: String): List<MediaProgressEntity>

    /**
     * Returns every row updated at or after the reference item's timestamp, including the
     * reference row itself. If mediaId has no row for this user, the subquery yields NULL, the
     * comparison is never true and the list is empty.
     */
    @Query(
        """
            SELECT *
            FROM user_media_progress
            WHERE user_uid = :userId AND last_update_timestamp >= 
                (SELECT last_update_timestamp FROM user_media_progress media WHERE user_uid = :userId AND media_id = :mediaId)
            ORDER BY last_update_timestamp DESC
        """
    )
    suspend fun getAllUserProgressFrom(userId: String, mediaId: String): List<MediaProgressEntity>

    @Query("SELECT * FROM user_media_progress WHERE user_uid = :userId AND media_id = :mediaId")
    suspend fun getUserProgressByMediaId(userId: String, mediaId: String): MediaProgressEntity?

    @Query("SELECT * FROM user_media_progress WHERE user_uid = :userId AND media_id = :mediaId")
    fun getUserProgressObservableByMediaId(userId: String?, mediaId: String): LiveData<MediaProgressEntity?>

    fun getUserProgressObservableByMediaIdDistinct(userId: String?, mediaId: String): LiveData<MediaProgressEntity?> {
        return getUserProgressObservableByMediaId(userId, mediaId).distinctUntilChanged()
    }

    @Query("DELETE FROM user_media_progress")
    suspend fun deleteAll()

    /**
     * Applies to every user, and the comparison is strict, so a row whose timestamp equals the
     * cutoff is kept.
     */
    @Query("DELETE FROM user_media_progress WHERE last_update_timestamp < :timestamp")
    suspend fun deleteAllOlderThan(timestamp: Long)

    @Query("DELETE FROM user_media_progress WHERE user_uid = :userId")
    suspend fun deleteAllByUser(userId: String)

    /**
     * The order prevents unique-index collisions in the final UPDATE. With old {A,B} and new
     * {B,C}: step one deletes the new user's C, step two deletes the old user's B, and step three
     * moves A. The new user ends with A from the old user and keeps its own B.
     */
    @Transaction
    suspend fun migrateUserProgress(oldUserId: String, newUserId: String) {
        migrateRemoveNotActualProgressFromNewUser(oldUserId, newUserId)
        migrateRemoveConstrainedUniqueFromOldUser(oldUserId, newUserId)
        migrateUpdateToNewUser(oldUserId, newUserId)
    }

    @Query(
        """
            DELETE FROM user_media_progress 
            WHERE user_uid = :newUserId AND media_id NOT IN (SELECT media_id FROM user_media_progress WHERE user_uid = :oldUserId)
        """
    )
    suspend fun migrateRemoveNotActualProgressFromNewUser(oldUserId: String, newUserId: String)

    @Query(
        """
            DELETE FROM user_media_progress 
            WHERE user_uid = :oldUserId AND media_id IN (SELECT media_id FROM user_media_progress WHERE user_uid = :newUserId)
        """
    )
    suspend fun migrateRemoveConstrainedUniqueFromOldUser(oldUserId: String, newUserId: String)

    @Query(
        """
            UPDATE user_media_progress 
            SET user_uid = :newUserId
            WHERE user_uid = :oldUserId
        """
    )
    suspend fun migrateUpdateToNewUser(oldUserId: String, newUserId: String)

    @Query(
        """
            UPDATE user_media_progress 
            SET media_finished = :finished
            WHERE user_uid = :userId AND media_id = :mediaId
        """
    )
    suspend fun updateFinishedState(userId: String, mediaId: String, finished: Boolean)

    @Query(
        """
            UPDATE user_media_progress 
            SET
                media_name = :title,
                media_image_url = :imageURL,
                origin_name = :originTitle,
                origin_image_url = :originImageURL,
                media_duration = :duration,
                media_publication_ts = :publicationDate,
                media_progress = :progress,
                media_finished = :finished,
                last_update_timestamp = :lastUpdateTime
            WHERE user_uid = :userId AND media_id = :mediaId
        """
    )
    suspend fun updateInternal(
        userId: String,
        mediaId: String,
        title: String,
        imageURL: String?,
        originTitle: String?,
        originImageURL: String?,
        duration: Long,
        publicationDate: Long,
        progress: Long,
        finished: Boolean,
        lastUpdateTime: Long
    )

    /**
     * With IGNORE, a duplicate (user_uid, media_id) pair makes the insert return -1 instead of
     * throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertInternal(entity: MediaProgressEntity): Long

    /**
     * The entity's id starts at 0, so on insert Room's autoGenerate assigns the primary key.
     */
    @Transaction
    suspend fun upsert(
        userId: String,
        media: IBaseMediaModel,
        progress: Long,
        finished: Boolean,
        lastUpdateTime: Long
    ) {
        val entity = MediaProgressEntity(
            userId,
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
            progress,
            finished,
            lastUpdateTime
        )
        upsertInternal(entity)
    }

    /**
     * The transaction makes the insert attempt and the fallback update one atomic step.
     */
    @Transaction
    suspend fun upsertInternal(entity: MediaProgressEntity) {
        val id = insertInternal(entity)

        // -1 means the insert was ignored because the row already exists
        if (id != -1L) {
            return
        }

        // The update rewrites most columns, but media_type, origin_id, origin_author and the row
        // id keep the values from the first insert.
        updateInternal(
            entity.userId,
            entity.mediaId,
            entity.title,
            entity.imageURL,
            entity.originTitle,
            entity.originImageURL,
            entity.duration,
            entity.publicationDate,
            entity.progress,
            entity.finished,
            entity.lastUpdateTime
        )
    }

    @Query("DELETE FROM user_media_progress WHERE user_uid = :userId AND media_id = :mediaId")
    suspend fun deleteUserMediaProgress(userId: String, mediaId: String)

    /**
     * Deletes the user's rows older than the cutoff that are neither flagged finished nor in the
     * actual-unfinished bands. These are unflagged rows close enough to their end to count as
     * finished by duration alone. For example, a 600,000 ms item with 20,000 ms left is deleted,
     * because its band requires at least 30,000 ms left to be kept.
     */
    @Query(
        """
            DELETE FROM user_media_progress
            WHERE 
                user_uid = :userId AND
                last_update_timestamp < :timestamp AND
                NOT media_finished AND
                NOT (media_duration - media_progress >= 60000 AND media_duration >= 1500000) AND
                NOT (media_duration - media_progress >= 30000 AND media_duration >= 300000 AND media_duration < 1500000) AND
                NOT (media_duration - media_progress >= 10000 AND media_duration < 300000)
        """
    )
    suspend fun deleteObsolete(userId: String, timestamp: Long)

    companion object {
        // Bands in ms: duration at least 1,500,000 needs less than 60,000 left; 300,000 up to
        // 1,500,000 needs less than 30,000; below 300,000 needs less than 10,000. These match
        // isFinishedByDuration in the entity. Progress beyond duration gives a negative remaining
        // time, which counts as finished.
        private const val QUERY_SELECT_FINISHED =
            """
            SELECT * 
            FROM user_media_progress 
            WHERE 
                user_uid = :userId AND (
                    media_finished OR (
                        (media_duration - media_progress < 60000 AND media_duration >= 1500000) OR
                        (media_duration - media_progress < 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR
                        (media_duration - media_progress < 10000 AND media_duration < 300000)
                    )
                )
            ORDER BY last_update_timestamp DESC
        """

        // Within each band this is the exact complement of the finished condition, further limited
        // to rows not flagged finished.
        private const val QUERY_SELECT_UNFINISHED_ACTUAL =
            """
            SELECT *
            FROM user_media_progress 
            WHERE 
                user_uid = :userId AND
                NOT media_finished AND (
                    (media_duration - media_progress >= 60000 AND media_duration >= 1500000) OR
                    (media_duration - media_progress >= 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR
                    (media_duration - media_progress >= 10000 AND media_duration < 300000)
                )
            ORDER BY last_update_timestamp DESC
        """

        // Rows whose progress equals or exceeds duration are excluded here, even when they are not
        // flagged finished.
        private const val QUERY_SELECT_UNFINISHED_ALL =
            """
            SELECT *
            FROM user_media_progress
            WHERE
                user_uid = :userId AND NOT media_finished AND media_progress < media_duration
            ORDER BY last_update_timestamp DESC
        """

        private const val MINIMUM_FINISHED_ITEMS_COUNT = 10
        private const val MINIMUM_UNFINISHED_ACTUAL_ITEMS_COUNT = 10
    }
}
