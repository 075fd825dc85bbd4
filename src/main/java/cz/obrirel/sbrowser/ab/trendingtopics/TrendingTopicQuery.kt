/*
 * A single trending query that serves as a trending topic item, with the query as its title and
 * the url as its click target, and that round-trips through a Parcel.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.os.Parcel
import android.os.Parcelable

data class TrendingTopicQuery(
    val query: String,
    val url: String,
    override val imageUrl: String?
) : ITrendingTopicItem {

    override val title: String
        get() = query

    override val clickUrl: String
        get() = url

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the three reads in Creator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeString(url)
        dest.writeString(imageUrl)
    }

    class Creator : Parcelable.Creator<TrendingTopicQuery> {
        /**
         * query and url are asserted non-null on read, while imageUrl may come back null.
         */
        override fun createFromParcel(source: Parcel): TrendingTopicQuery =
            TrendingTopicQuery(source.readString()!!, source.readString()!!, source.readString())

        override fun newArray(size: Int): Array<TrendingTopicQuery?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendingTopicQuery> = Creator()
    }
}
