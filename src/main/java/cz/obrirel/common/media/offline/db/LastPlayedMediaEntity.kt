/*
 * Room row in LastPlayedMedia holding the IReadableMediaEntity fields, including ttsDataset, plus
 * an isAvailable flag that defaults to true.
 */
package cz.obrirel.common.media.offline.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "LastPlayedMedia",
        indices = [Index(value = ["mediaId"], unique = true)]
)
data class LastPlayedMediaEntity (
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
    var isAvailable: Boolean = true
) : IReadableMediaEntity {
    /**
     * Declared outside the constructor, so data-class equality and copy ignore it; the 0 default
     * lets Room generate the key.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
