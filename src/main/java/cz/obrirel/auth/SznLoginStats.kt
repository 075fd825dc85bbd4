/*
 * Carries two login source strings across Android process or component boundaries as a Parcelable.
 * The Creator must read the fields in the same order that writeToParcel writes them.
 */
package cz.obrirel.auth

import android.os.Parcel
import android.os.Parcelable

data class SznLoginStats(
    val source: String,
    val sourceComponent: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(source)
        parcel.writeString(sourceComponent)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<SznLoginStats> {
        /**
         * The `!!` throws if either string was written as null.
         */
        override fun createFromParcel(parcel: Parcel): SznLoginStats = SznLoginStats(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<SznLoginStats?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SznLoginStats> = Creator()
    }
}
