/*
 * Holds a trending-topics response as nested Parcelable data classes so it can be written to a
 * Parcel and rebuilt from it. Writing goes top-down: the response writes a presence flag, Data
 * writes its title URL and topic count, and each topic writes its three strings. The Parcel
 * constructors read the same values in the same order. Reads and writes must stay in lockstep,
 * because reordering or adding a field shifts every later value.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.sbrowser.ab.trendingtopics.ITrendingTopicItem

data class TrendingTopicsResponse(
    val data: Data?
) : IModel {

    data class Data(
        val titleUrl: String,
        val trendingTopic: List<TrendingTopic>
    ) : IModel {

        data class TrendingTopic(
            override val title: String,
            override val clickUrl: String,
            override val imageUrl: String
        ) : IModel, ITrendingTopicItem {

            /**
             * Each string is asserted non-null with !!, so a parcel holding a null for any field
             * throws NullPointerException while reading.
             */
            constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            /**
             * The write order here (title, clickUrl, imageUrl) must match the constructor's read
             * order above.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(title)
                dest.writeString(clickUrl)
                dest.writeString(imageUrl)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<TrendingTopic> {
                override fun createFromParcel(parcel: Parcel): TrendingTopic {
                    return TrendingTopic(parcel)
                }

                override fun newArray(size: Int): Array<TrendingTopic?> {
                    return arrayOfNulls(size)
                }
            }
        }

        // Topics are stored as a count followed by each topic's own fields
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            List(parcel.readInt()) { TrendingTopic.CREATOR.createFromParcel(parcel) }
        )

        /**
         * Each topic is written inline with its own writeToParcel, matching the inline reads in
         * the constructor. For example, two topics produce titleUrl, the count 2, then six
         * strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(titleUrl)
            dest.writeInt(trendingTopic.size)
            for (topic in trendingTopic) {
                topic.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    // A leading 0 marks missing data, 1 marks data that follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Data.CREATOR.createFromParcel(parcel)
    )

    /**
     * Because data is a val, the null check smart-casts it, so the call to writeToParcel below
     * needs no further null handling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (data == null) {
            dest.writeInt(0)
            return
        }
        dest.writeInt(1)
        data.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendingTopicsResponse> {
        override fun createFromParcel(parcel: Parcel): TrendingTopicsResponse {
            return TrendingTopicsResponse(parcel)
        }

        override fun newArray(size: Int): Array<TrendingTopicsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
