/*
 * A Parcelable pair of a background color and its image type, so an analyzed result can be passed
 * through a Bundle or Intent.
 */
package cz.obrirel.podcast.util.graphics

import android.os.Parcel
import android.os.Parcelable

class GradientBackgroundResult(val color: Int, val type: GradientBackgroundImageType) : Parcelable {

    /**
     * Reads the color first and the type ordinal second, matching writeToParcel. The ordinal
     * indexes entries, so writer and reader need the same enum order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        GradientBackgroundImageType.entries[parcel.readInt()]
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(color)
        dest.writeInt(type.ordinal)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GradientBackgroundResult> = object : Parcelable.Creator<GradientBackgroundResult> {
            override fun createFromParcel(parcel: Parcel): GradientBackgroundResult {
                return GradientBackgroundResult(parcel)
            }

            override fun newArray(size: Int): Array<GradientBackgroundResult?> {
                return arrayOfNulls(size)
            }
        }
    }

}
