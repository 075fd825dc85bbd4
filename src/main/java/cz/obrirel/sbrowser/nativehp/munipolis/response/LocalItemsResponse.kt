/*
 * Holds a timestamp that survives parceling, plus a nested BoxPromo model carrying an int and a
 * close flag. Each class writes primitives, and its Creator rebuilds the object from them in write
 * order.
 */
package cz.obrirel.sbrowser.nativehp.munipolis.response

import android.os.Parcel
import android.os.Parcelable

import cz.obrirel.sbrowser.nativehp.model.IModel

class LocalItemsResponse(
    val ts: Long = System.currentTimeMillis()
) : IModel {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(ts)
    }

    class Creator : Parcelable.Creator<LocalItemsResponse> {
        /**
         * Passing the read long keeps the sender's timestamp; omitting it would stamp the copy
         * with the current time instead.
         */
        override fun createFromParcel(parcel: Parcel): LocalItemsResponse =
            LocalItemsResponse(parcel.readLong())

        override fun newArray(size: Int): Array<LocalItemsResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LocalItemsResponse> = Creator()
    }

    data class BoxPromo(
        val randomText: Int,
        var showClose: Boolean = false
    ) : IModel {

        override fun describeContents(): Int = 0

        /**
         * Written as randomText, then showClose as 1 or 0. Creator reads in this same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(randomText)
                writeInt(if (showClose) 1 else 0)
            }
        }

        class Creator : Parcelable.Creator<BoxPromo> {
            /**
             * Arguments are read left to right, so ints 7 then 1 give BoxPromo(7, true); any
             * nonzero second int means true.
             */
            override fun createFromParcel(parcel: Parcel): BoxPromo =
                BoxPromo(parcel.readInt(), parcel.readInt() != 0)

            override fun newArray(size: Int): Array<BoxPromo?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<BoxPromo> = Creator()
        }
    }
}
