/*
 * Holds the result of a votes query: an optional error string and optional data wrapping a list of
 * Vote. Writing goes errors, a presence marker for data, then a count followed by each Vote. Each
 * Creator reads in the same order, so the two sides must change together.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class LikesQueryResponse(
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
        val votes: List<Vote>,
    ) : IModel {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Count prefix: two votes write 2 and then both votes' fields back to back, while an
            // empty list writes only 0 and reads back as an empty list.
            dest.writeInt(votes.size)
            for (element in votes) {
                element.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                // The post-decrement test makes the loop run exactly size times, reading one Vote
                // per pass.
                var size = parcel.readInt()
                val votes = ArrayList<Vote>(size)
                while (size-- > 0) {
                    votes.add(Vote.CREATOR.createFromParcel(parcel))
                }
                return Data(votes)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }

        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Data> = Creator()
        }
    }

    class Creator : Parcelable.Creator<LikesQueryResponse> {
        override fun createFromParcel(parcel: Parcel): LikesQueryResponse {
            return LikesQueryResponse(
                parcel.readString(),
                if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<LikesQueryResponse?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LikesQueryResponse> = Creator()
    }
}
