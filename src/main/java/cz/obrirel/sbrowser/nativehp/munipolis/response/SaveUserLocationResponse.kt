/*
 * Carries the reply to a save-user-location request, an optional error string and an optional
 * nested Data holding an optional LocalNews flag, and turns it to and from an Android Parcel. Each
 * level writes its fields in a fixed order, and its CREATOR reads them back in that same order. A
 * nullable child is preceded by an int marker, 0 for absent and 1 for present, so the reader knows
 * whether to call the child's CREATOR.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.response

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.sbrowser.nativehp.model.IModel

data class SaveUserLocationResponse(
    val errors: String? = null,
    val data: Data? = null
) : IModel {

    data class Data(
        val localNews: LocalNews?
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel) =
                    Data(
                        if (parcel.readInt() == 0) null else LocalNews.CREATOR.createFromParcel(parcel)
                    )

                override fun newArray(size: Int) = arrayOfNulls<Data>(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The 1 marker must be written before the child's fields, because Data.CREATOR reads
            // the int first and only then hands over to LocalNews.CREATOR.
            localNews?.run {
                dest.writeInt(1)
                writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
        }

        override fun describeContents() = 0
    }

    data class LocalNews(
        val saveUserLocation: Boolean
    ) : IModel {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LocalNews> {
                override fun createFromParcel(parcel: Parcel) =
                    LocalNews(parcel.readInt() != 0)

                override fun newArray(size: Int) = arrayOfNulls<LocalNews>(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (saveUserLocation) 1 else 0)
        }

        override fun describeContents() = 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SaveUserLocationResponse> {
            override fun createFromParcel(parcel: Parcel) =
                SaveUserLocationResponse(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
                )

            override fun newArray(size: Int) = arrayOfNulls<SaveUserLocationResponse>(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The string must come first because createFromParcel reads errors before the Data marker.
        // Swapping the order would misread both values.
        dest.writeString(errors)
        data?.run {
            dest.writeInt(1)
            writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    override fun describeContents() = 0
}
