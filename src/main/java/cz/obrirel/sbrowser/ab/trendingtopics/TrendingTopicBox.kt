/*
 * Wraps a list of trending topic items as one box of the home page response and carries it across
 * a Parcel. writeToParcel and the nested Creator must stay in step, since both use a count
 * followed by that many parcelable items.
 */
package cz.obrirel.sbrowser.ab.trendingtopics

import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.sbrowser.nativehp.model.AdvertorialModel
import cz.obrirel.sbrowser.nativehp.model.UserResponse

data class TrendingTopicBox(
    override val articles: List<ITrendingTopicItem>
) : UserResponse.AbstractBox() {

    /**
     * Starts as null and can only be changed from inside this class.
     */
    override var ad: AdvertorialModel? = null
        private set
    override val titleLong: String = "trendingTopics"
    override val typeId: String = "trendingTopics"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val articles = articles
        dest.writeInt(articles.size)
        for (item in articles) {
            dest.writeParcelable(item, flags)
        }
    }

    class Creator : Parcelable.Creator<TrendingTopicBox> {
        override fun createFromParcel(source: Parcel): TrendingTopicBox {
            // Reads the count written first, then exactly that many items. With 3 items, the
            // parcel holds the int 3 followed by three parcelables.
            val itemsSize = source.readInt()
            val items = ArrayList<ITrendingTopicItem?>(itemsSize)
            repeat(itemsSize) {
                items.add(source.readParcelable(TrendingTopicBox::class.java.classLoader))
            }
            @Suppress("UNCHECKED_CAST")
            return TrendingTopicBox(items as List<ITrendingTopicItem>)
        }

        override fun newArray(size: Int): Array<TrendingTopicBox?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendingTopicBox> = Creator()
    }
}
