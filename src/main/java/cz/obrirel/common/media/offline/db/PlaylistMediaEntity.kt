/*
 * Room table row for a media item on a user's playlist, holding the shared readable media fields
 * plus a mutable position and availability flag.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.Entity

/**
 * The key is the user and media pair, so one user holds each media once while different users may
 * list the same media.
 */
@Entity(primaryKeys = ["userId", "mediaId"])
data class PlaylistMediaEntity(
	val userId: String,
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
    var id = 0
}
