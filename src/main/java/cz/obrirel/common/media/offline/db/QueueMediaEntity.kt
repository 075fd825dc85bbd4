/*
 * Room table row for a media item in the play queue, with the same media fields, position and
 * availability flag but no user column.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class QueueMediaEntity(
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
    override val ttsDataset: String?,
    var order: Int,
    var isAvailable: Boolean = true
) : IReadableMediaEntity {
    /**
     * Room assigns a fresh id when a row is inserted with id 0, so the same mediaId may appear in
     * the queue more than once.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0
}
