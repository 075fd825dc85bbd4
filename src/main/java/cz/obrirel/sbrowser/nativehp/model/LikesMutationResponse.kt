/*
 * Holds the result of a vote mutation: an optional error string and optional data that carries at
 * most one Vote, all as Parcelables. Writing goes errors, then a presence marker for data, then
 * Data's presence marker for vote, then the Vote's own fields. Each Creator reads in the same
 * order.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class LikesMutationResponse(
    val errors: String? = null,
    val data: Data? = null,
) : IModel {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(errors)
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    data class Data(
        val vote: Vote?,
    ) : IModel {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A null vote writes a single 0; otherwise 1 is followed by the Vote's fields, so a
            // full response parcel holds errors, 1, 1 and then the vote fields.
            if (vote == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                vote.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(
                    if (parcel.readInt() == 0) null else Vote.CREATOR.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Data> = Creator()
        }
    }

    class Creator : Parcelable.Creator<LikesMutationResponse> {
        override fun createFromParcel(parcel: Parcel): LikesMutationResponse {
            return LikesMutationResponse(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<LikesMutationResponse?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Static entry point Android uses to unparcel this type.
     */
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LikesMutationResponse> = Creator()
    }
}
