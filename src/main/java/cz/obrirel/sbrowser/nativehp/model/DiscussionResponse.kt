/*
 * Models a discussion summary response and flattens it to a Parcel. DiscussionResponse holds an
 * optional error string and optional Data, Data holds an optional Summary, Summary holds a list of
 * Items, and each Item may carry a Status. Each writeToParcel and its CREATOR walk the same
 * sequence: a nullable child is preceded by an int flag (1 when present, 0 when absent) and a list
 * by its size. Changing the field order on one side requires the same change on the other.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable

data class DiscussionResponse(
    val errors: String? = null,
    val data: Data? = null
) : IModel {

    data class Data(
        val discussionSummary: Summary? = null
    ) : IModel {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                override fun createFromParcel(parcel: Parcel): Data {
                    // A nonzero flag means a Summary follows; zero leaves discussionSummary null
                    // and reads nothing further.
                    return Data(
                        discussionSummary = parcel.readInt().takeIf { it != 0 }?.let {
                            Summary.CREATOR.createFromParcel(parcel)
                        },
                    )
                }
                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }
            }
        }
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            discussionSummary.also {
                // Writes the presence flag before the optional Summary; for example, null yields a
                // single 0 int and nothing else.
                dest.writeInt(it?.let { 1 } ?: 0)
                it?.writeToParcel(
                    dest, flags
                )
            }
        }
    }

    data class Summary(
        val summary: List<Item>,
    ) : IModel {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Summary> {
                override fun createFromParcel(parcel: Parcel): Summary {
                    // List(n) calls the creator n times in order, so items come back in the order
                    // written; a size of 0 gives an empty list.
                    return Summary(
                        summary = List(parcel.readInt()) { Item.CREATOR.createFromParcel(parcel) }
                    )
                }
                override fun newArray(size: Int): Array<Summary?> {
                    return arrayOfNulls(size)
                }
            }
        }
        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The size goes first because the reader needs the count before it can rebuild the
            // list.
            dest.writeInt(summary.size)
            summary.forEach { it.writeToParcel(dest, flags) }
        }
    }

    data class Item(
        val discussionId: String,
        val count: Int,
        val status: Status?,
    ) : IModel {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel): Item {
                    // Fields are read in write order: discussionId, count, then the flag and the
                    // optional Status.
                    return Item(
                        discussionId = parcel.readString()!!,
                        count = parcel.readInt(),
                        status = parcel.readInt().takeIf { it != 0 }?.let {
                            Status.CREATOR.createFromParcel(parcel)
                        },
                    )
                }

                override fun newArray(size: Int): Array<Item?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(discussionId)
            dest.writeInt(count)
            status.also {
                // The flag keeps a null status distinct from a present one.
                dest.writeInt(it?.let { 1 } ?: 0)
                it?.writeToParcel(dest, flags)
            }
        }
    }

    enum class Status : IModel {
        OPEN,
        DELETED,
        CLOSED,
        PAUSED;

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Status> {
                override fun createFromParcel(parcel: Parcel): Status {
                    // valueOf throws IllegalArgumentException for a name that matches no constant,
                    // so every stored name must match a current constant.
                    return valueOf(parcel.readString()!!)
                }
                override fun newArray(size: Int): Array<Status?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Stores the constant's name rather than its ordinal, so reordering the constants
            // leaves stored values readable.
            dest.writeString(name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DiscussionResponse> {
            override fun createFromParcel(parcel: Parcel): DiscussionResponse {
                return DiscussionResponse(
                    errors = parcel.readString(),
                    data = parcel.readInt().takeIf { it != 0 }?.let {
                        Data.CREATOR.createFromParcel(parcel)
                    },
                )
            }
            override fun newArray(size: Int): Array<DiscussionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so no flag precedes errors; readString returns that null.
        dest.writeString(errors)
        data.also {
            dest.writeInt(it?.let { 1 } ?: 0)
            it?.writeToParcel(
                dest, flags
            )
        }
    }
}
