/*
 * Carries what a feed list item records about the article or box it shows, and flattens it into an
 * Android Parcel. writeToParcel writes every field in one fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must always change
 * together. Booleans travel as 1 or 0 ints, and each nullable Int or Box is preceded by a 0/1
 * presence marker.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class HolderItemViewTagModel(
    val link: String,
    val title: String,
    val isReadLater: Boolean,
    val isLikeUpvote: Boolean,
    val positionInAdapter: Int,
    val layoutPosition: Int,
    val isBox: Boolean,
    val articleIndex: Int,
    val idxBox: Int?,
    val box: UserResponse.Box?,
    val boxArticleCount: Int?,
    val feedSection: String?,
) : IModel {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(link)
        dest.writeString(title)
        dest.writeInt(if (isReadLater) 1 else 0)
        dest.writeInt(if (isLikeUpvote) 1 else 0)
        dest.writeInt(positionInAdapter)
        dest.writeInt(layoutPosition)
        dest.writeInt(if (isBox) 1 else 0)
        dest.writeInt(articleIndex)
        // Presence marker: idxBox = 3 writes 1 then 3, while null writes only 0, and the reader
        // uses that marker to decide whether to read another int.
        if (idxBox == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(idxBox)
        }
        if (box == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The Box writes its own fields inline here, and they are read back at the same
            // position through UserResponse.Box.CREATOR.
            box.writeToParcel(dest, flags)
        }
        if (boxArticleCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(boxArticleCount)
        }
        // No marker is needed because Parcel.writeString accepts null and readString returns it.
        dest.writeString(feedSection)
    }

    class Creator : Parcelable.Creator<HolderItemViewTagModel> {
        override fun createFromParcel(parcel: Parcel): HolderItemViewTagModel {
            // link and title are read with !!, so a parcel holding null for either of them throws
            // NullPointerException.
            return HolderItemViewTagModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else UserResponse.Box.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<HolderItemViewTagModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HolderItemViewTagModel> = Creator()
    }
}
