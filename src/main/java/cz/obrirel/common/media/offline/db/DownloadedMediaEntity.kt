/*
 * Room row in DownloadedMedia holding the IMediaEntity fields plus download bookkeeping: download
 * id, order, save time, state and progress.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index allows at most one row per mediaId.
 */
@Entity(tableName = "DownloadedMedia",
        indices = [Index(value = ["mediaId"], unique = true)]
)
data class DownloadedMediaEntity(
        override val mediaId: String,
        override val mediaType: Int,
        override val title: String,
        override val imageURL: String?,
        override val originId: String?,
        override val originTitle: String?,
        override val originImageURL: String?,
        override val originAuthor: String?,
        override val duration: Long,
        override val publicationDate: Long,
        val downloadId: String? = null,
        var order: Int,
        val saveTime: Long = System.currentTimeMillis(),
        val state: Int = 2,
        val progress: Int = 0
) : IMediaEntity {
    /**
     * Kept out of the constructor, so equals, hashCode and copy ignore it; the 0 default lets Room
     * assign the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
