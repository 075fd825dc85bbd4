/*
 * Concrete parcelable online TTS model. The main constructor fills in defaults for nullable inputs
 * and sorts the parts by order. The parcel constructor and writeToParcel must handle the fields in
 * the same order: id, title, startTime, state name, imageUrl, parts.
 */
package cz.obrirel.common.media.online

import android.os.Parcel
import android.os.Parcelable

class OnlineTtsMediaModel : IOnlineMediaModel {
    override var id: String? = null
    override var title: String? = null
    override var startTime: Long = 0
    override var state: OnlineTtsMediaModelState = OnlineTtsMediaModelState.UNKNOWN
    override var imageUrl: String? = null
    override var dataset: MutableList<OnlineTtsMediaModelPart> = arrayListOf()

    constructor(
        id: String?,
        title: String?,
        startTime: Long?,
        state: OnlineTtsMediaModelState?,
        imageUrl: String?,
        dataset: List<OnlineTtsMediaModelPart>?
    ) {
        this.id = id
        this.title = title
        this.startTime = startTime ?: 0
        this.state = state ?: OnlineTtsMediaModelState.UNKNOWN
        this.imageUrl = imageUrl
        // A null startTime becomes 0 and a null state becomes UNKNOWN. The parts are copied into a
        // new list sorted by order, and a null list becomes empty.
        this.dataset = dataset?.sortedBy { it.order }?.toMutableList() ?: arrayListOf()
    }

    constructor(parcel: Parcel) {
        id = parcel.readString()
        title = parcel.readString()
        startTime = parcel.readLong()
        // If the stored state string is null, the UNKNOWN default from the field initializer
        // stays; a name that matches no constant makes valueOf throw.
        parcel.readString()?.let {
            state = OnlineTtsMediaModelState.valueOf(it)
        }
        imageUrl = parcel.readString()
        // Fills the empty list that the field initializer created before this constructor body
        // runs, reading entries written by writeList in writeToParcel.
        parcel.readList(dataset as MutableList<*>, IOnlineTtsMediaModelPart::class.java.classLoader)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        // Shows only the number of parts, not their contents.
        return "OnlineTtsMediaModel(id=$id, state=$state, dataset=${dataset.size}, title=$title, startTime=$startTime)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeLong(startTime)
        dest.writeString(state.name)
        dest.writeString(imageUrl)
        dest.writeList(dataset)
    }

    companion object CREATOR : Parcelable.Creator<OnlineTtsMediaModel> {
        override fun createFromParcel(parcel: Parcel): OnlineTtsMediaModel {
            return OnlineTtsMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<OnlineTtsMediaModel?> {
            return arrayOfNulls(size)
        }
    }


}
