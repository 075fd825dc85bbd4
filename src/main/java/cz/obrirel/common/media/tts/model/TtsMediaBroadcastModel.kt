package cz.obrirel.common.media.tts.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.common.media.model.IBaseMediaModel

class TtsMediaBroadcastModel() : IBaseMediaModel {

    /**
     * Reads nothing from the parcel, so no fields are restored from it.
     */
    constructor(parcel: Parcel) : this()

    override fun getMediaId(): String = TODO("Not yet implemented")

    override fun getOriginTitle(): String = TODO("Not yet implemented")

    override fun getMediaTitle(): String = TODO("Not yet implemented")

    override fun getMediaImageUrl(): String = TODO("Not yet implemented")

    override fun getMediaPublicationDate(): Long = TODO("Not yet implemented")

    /**
     * Media type is a fixed constant for every instance, unlike the 2 returned by TtsMediaModel.
     */
    override fun getMediaType(): Int = 3

    override fun getMediaDuration(): Long = TODO("Not yet implemented")

    override fun getOriginId(): String = TODO("Not yet implemented")

    override fun getOriginImageUrl(): String = TODO("Not yet implemented")

    override fun getAuthorName(): String = TODO("Not yet implemented")

    override fun describeContents(): Int {
        TODO("Not yet implemented")
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        TODO("Not yet implemented")
    }

    override fun hashCode(): Int {
        return getMediaId().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        // Equality is by media id only, matching hashCode, so two instances with the same id are
        // treated as one.
        return other is TtsMediaBroadcastModel && getMediaId() == other.getMediaId()
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TtsMediaBroadcastModel> {
        override fun createFromParcel(parcel: Parcel): TtsMediaBroadcastModel {
            return TtsMediaBroadcastModel(parcel)
        }

        override fun newArray(size: Int): Array<TtsMediaBroadcastModel?> {
            return arrayOfNulls(size)
        }
    }
}
