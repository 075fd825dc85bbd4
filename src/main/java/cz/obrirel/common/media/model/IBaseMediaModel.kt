/*
 * Describes a playable item and the origin it belongs to. The image accessors fall back to the raw
 * URLs by default. Saved progress is fetched lazily by mediaId, and the model reports itself as
 * its own wrapped model.
 */
package cz.obrirel.common.media.model

import android.content.Context
import android.os.Parcelable
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity

interface IBaseMediaModel : IModelWrapper<IBaseMediaModel>, Parcelable {
    val mediaId: String
    val originId: String

    val mediaTitle: String
    val originTitle: String
    val authorName: String

    val mediaImageUrl: String?
    val originImageUrl: String?

    val mediaType: Int

    val mediaDuration: Long

    val mediaPublicationDate: Long

    // return media image url
    val baseImageUrl: String?
        get() = mediaImageUrl

    // return origin image url
    val baseOriginImageUrl: String?
        get() = originImageUrl

    /**
     * Suspends while the progress manager looks up the entry keyed by mediaId, and returns
     * whatever that lookup yields, which may be null.
     */
    suspend fun getProgress(context: Context): MediaProgressEntity? {
        return MediaProgressManager.getInstance(context).getByMediaId(mediaId)
    }

    override val wrappedModel: IBaseMediaModel
        get() = this
}
