/*
 * Carries the outcome of deleting a user location as a parcelable tree: an optional error string
 * and an optional Data holding an optional LocalNews with one boolean. Each level writes its
 * fields into the parcel, and its Creator reads them back in the same order, with every nullable
 * child preceded by an int flag.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.response

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.sbrowser.nativehp.model.IModel

data class DeleteUserLocationResponse(
    val errors: String? = null,
    val data: Data? = null
) : IModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errors)
        dest.apply {
            // 0 marks a null Data; 1 is followed by Data's own fields, which createFromParcel
            // reads only after checking this flag.
            if (data == null) writeInt(0) else {
                writeInt(1)
                data.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<DeleteUserLocationResponse> {
        /**
         * Kotlin evaluates arguments left to right, so errors is read before the flag; for
         * example, an error string followed by ints 1, 1, 1 yields Data(LocalNews(true)).
         */
        override fun createFromParcel(parcel: Parcel): DeleteUserLocationResponse =
            DeleteUserLocationResponse(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<DeleteUserLocationResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeleteUserLocationResponse> = Creator()
    }

    data class Data(
        val localNews: LocalNews?
    ) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                // This uses the same flag scheme one level down; without it the reader could not
                // tell a null LocalNews from a present one.
                if (localNews == null) writeInt(0) else {
                    writeInt(1)
                    localNews.writeToParcel(dest, flags)
                }
            }

        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data =
                Data(if (parcel.readInt() == 0) null else LocalNews.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Data> = Creator()
        }
    }

    data class LocalNews(
        val deleteUserLocation: Boolean
    ) : IModel {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The reader treats any nonzero int as true, so only 0 restores false.
            dest.writeInt(if (deleteUserLocation) 1 else 0)
        }

        class Creator : Parcelable.Creator<LocalNews> {
            override fun createFromParcel(parcel: Parcel): LocalNews =
                LocalNews(parcel.readInt() != 0)

            override fun newArray(size: Int): Array<LocalNews?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<LocalNews> = Creator()
        }
    }
}
