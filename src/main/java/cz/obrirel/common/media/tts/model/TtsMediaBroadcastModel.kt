/*
 * Gives the shared playback layer a media model whose type is the TTS-broadcast constant, through
 * the IBaseMediaModel fields and Parcelable hooks. Equality and hashing both go through mediaId.
 * The companion CREATOR rebuilds instances through the Parcel constructor.
 */
package cz.obrirel.common.media.tts.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel

class TtsMediaBroadcastModel() : IBaseMediaModel {

    constructor(parcel: Parcel) : this()

    override val mediaId: String get() = TODO("Not yet implemented")

    override val originTitle: String get() = TODO("Not yet implemented")

    override val mediaTitle: String get() = TODO("Not yet implemented")

    override val mediaImageUrl: String get() = TODO("Not yet implemented")

    override val mediaPublicationDate: Long get() = TODO("Not yet implemented")

    /**
     * Same value for every instance, read from IMediaPlaybackManager rather than stored.
     */
    override val mediaType: Int get() = IMediaPlaybackManager.MEDIA_TYPE_TTS_BROADCAST

    override val mediaDuration: Long get() = TODO("Not yet implemented")

    override val originId: String get() = TODO("Not yet implemented")

    override val originImageUrl: String get() = TODO("Not yet implemented")

    override val authorName: String get() = TODO("Not yet implemented")

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TODO("Not yet implemented")
    }

    override fun hashCode(): Int {
        return mediaId.hashCode()
    }

    /**
     * Equal only to another TtsMediaBroadcastModel with the same mediaId, matching hashCode so
     * both agree when used as set or map keys.
     */
    override fun equals(other: Any?): Boolean {
        return other is TtsMediaBroadcastModel && mediaId == other.mediaId
    }

    companion object CREATOR : Parcelable.Creator<TtsMediaBroadcastModel> {
        override fun createFromParcel(parcel: Parcel): TtsMediaBroadcastModel {
            return TtsMediaBroadcastModel(parcel)
        }

        /**
         * Returns an all-null array of the requested size, to be filled element by element when
         * arrays of this type are read from a Parcel.
         */
        override fun newArray(size: Int): Array<TtsMediaBroadcastModel?> {
            return arrayOfNulls(size)
        }
    }
}
