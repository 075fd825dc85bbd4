/*
 * Holds the id, name and image URL of a section that groups media, exposes them as
 * IMediaContainerModel fields and carries them across Parcels. The Parcel constructor reads the
 * three strings in the order writeToParcel writes them, and CREATOR routes unparcelling through
 * that constructor. The container id is its identity: equality and hashCode both use it.
 */
package cz.obrirel.common.media.tts.model

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.common.media.model.IMediaContainerModel

/**
 * Used for playing media that is grouped in a section.
 */
class TtsSectionModel : IMediaContainerModel {

    //region global vars
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    //endregion

    //region constructors
    constructor(id: String, title: String?, imageUrl: String?) {
        this.id = id
        this.name = title
        this.imageUrl = imageUrl
    }

    /**
     * Read order id, name, imageUrl must match writeToParcel, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) {
        id = parcel.readString()
        name = parcel.readString()
        imageUrl = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<TtsSectionModel> {
        override fun createFromParcel(parcel: Parcel): TtsSectionModel {
            return TtsSectionModel(parcel)
        }

        override fun newArray(size: Int): Array<TtsSectionModel?> {
            return arrayOfNulls(size)
        }
    }
    //endregion

    override val containerId: String get() {
        // A null id throws here, so equals and hashCode also throw for such an instance.
        return id ?: throw NullPointerException("ID cannot be null!")
    }

    override val containerTitle: String? get() {
        return name
    }

    override val containerImageUrl: String? get() {
        return imageUrl
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is TtsSectionModel && containerId == other.containerId

    override fun hashCode(): Int = containerId.hashCode()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
    }
}
