package cz.obrirel.common.media.offline.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Main database entity that stores information about media progress
 * and all required information about media such as Title and image URL.
 * Also contains some information about origin.
 */
@Entity(
    tableName = "user_media_progress",
    indices = [Index(value = ["user_uid", "media_id"], unique = true)]
)
/**
 * The unique user_uid + media_id index makes MediaProgressDao.insertInternal return -1 on a
 * duplicate, and is why user migration deletes conflicting rows first. lastUpdateTime defaults to
 * the time of construction.
 */
data class MediaProgressEntity(
    @ColumnInfo(name = "user_uid")
    val userId: String,

    @ColumnInfo(name = "media_id")
    override val mediaId: String,

    @ColumnInfo(name = "media_type")
    override val mediaType: Int,

    @ColumnInfo(name = "media_name")
    override val title: String,

    @ColumnInfo(name = "media_image_url")
    override val imageURL: String?,

    @ColumnInfo(name = "origin_id")
    override val originId: String?,

    @ColumnInfo(name = "origin_name")
    override val originTitle: String?,

    @ColumnInfo(name = "origin_image_url")
    override val originImageURL: String?,

    @ColumnInfo(name = "origin_author")
    override val originAuthor: String?,

    @ColumnInfo(name = "media_duration")
    override val duration: Long,

    @ColumnInfo(name = "media_publication_ts")
    override val publicationDate: Long,

    @ColumnInfo(name = "media_progress")
    val progress: Long,

    @ColumnInfo(name = "media_finished")
    val finished: Boolean,

    @ColumnInfo(name = "last_update_timestamp")
    val lastUpdateTime: Long = System.currentTimeMillis()
) : IMediaEntity {

    /**
     * id is declared outside the constructor, so it is not part of equals, hashCode or copy, and
     * distinctUntilChanged comparisons ignore it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Durations are milliseconds: 1_500_000 is 25 minutes and 300_000 is 5 minutes. Keep these in
     * step with the SQL thresholds in MediaProgressDao. Zero or negative remaining time always
     * counts as finished.
     */
    val isFinishedByDuration: Boolean
        get() = finished
                || duration - progress < 60_000 && duration >= 1500_000 // less than a minute
                || duration - progress < 30_000 && duration >= 300_000 && duration < 1500_000 // less than half a minute
                || duration - progress < 10_000 && duration < 300_000 // less than 10 seconds

    val isUnfinishedByDuration: Boolean
        get() = !isFinishedByDuration
}
