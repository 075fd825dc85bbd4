/*
 * Reads the data that the adapter stores on each row's item view as tags under resource ids, and
 * returns fallback values when a tag is missing or has the wrong type. The fallbacks are -1 for
 * positions and index, 0 for view type, false for flags and null for models and text; getBox is
 * the exception and throws. For advertorial rows, the link and title come from an Advert stored on
 * the read-later container view rather than on the item view. The swipe helper uses these readers
 * to choose the icon state and to fill in analytics.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cz.obrirel.ads.model.Advert
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.model.AdvertorialModel
import cz.obrirel.sbrowser.nativehp.model.UserBoxArticle
import cz.obrirel.sbrowser.nativehp.model.UserResponse
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout

object Recycler2Utils {

    @JvmStatic
    fun dpToPixel(dp: Float, context: Context): Float {
        val densityDpi = context.resources.displayMetrics.densityDpi
        // Scales by density relative to the 160 dpi baseline: 10 dp at 480 dpi gives 30 px.
        return dp * (densityDpi / 160f)
    }

    /**
     * We don't use [RecyclerView.ViewHolder.getAdapterPosition].
     *
     * Instead of that, we use [R.id.view_holder_item_view_adapter_position].
     */
    @JvmStatic
    fun getAdapterPosition(viewHolder: RecyclerView.ViewHolder): Int = getAdapterPosition(viewHolder.itemView)
    @JvmStatic
    fun getAdapterPosition(v: View?): Int = v?.getTag(R.id.view_holder_item_view_adapter_position) as? Int ?: -1
    @JvmStatic
    fun getBox(viewHolder: RecyclerView.ViewHolder): UserResponse.Box = with(viewHolder.itemView) { getBox(this) }
    @JvmStatic
    fun getBox(view: View): UserResponse.Box = view.getTag(R.id.view_holder_item_view_box_model) as? UserResponse.Box ?: throw IllegalStateException()


    @JvmStatic
    fun RecyclerView.ViewHolder.hasAdvertorial(): Boolean {
        // The row is advertorial when its model tag is an AdvertorialModel.
        return getTag<Any>(this) as? AdvertorialModel != null
    }

    @JvmStatic
    fun RecyclerView.ViewHolder.getRLL(): ReadLaterLikeLinearLayout? {
        // Returns null when the row has no read-later container.
        return itemView.findViewById(R.id.layout_box_article_read_later_container)
    }

    @JvmStatic
    fun getLayoutPosition(v: View?): Int {
        return v?.getTag(R.id.view_holder_item_view_layout_position) as? Int ?: -1
    }

    @JvmStatic
    fun getIndex(viewHolder: RecyclerView.ViewHolder): Int = getIndex(viewHolder.itemView)
    @JvmStatic
    fun getIndex(v: View?): Int = v?.getTag(R.id.view_holder_item_view_adapter_idx) as? Int ?: -1

    @JvmStatic
    fun getViewHolderType(viewHolder: RecyclerView.ViewHolder): Int = getViewHolderType(viewHolder.itemView)
    @JvmStatic
    fun getViewHolderType(view: View?): Int = view?.getTag(R.id.view_holder_item_view_type) as? Int ?: 0

    @JvmStatic
    fun getFeedSection(viewHolder: RecyclerView.ViewHolder): String? = with(viewHolder.itemView) { getFeedSection(this) }
    @JvmStatic
    fun getFeedSection(view: View): String? = view.getTag(R.id.view_holder_item_view_feed_section) as? String

    @JvmStatic
    fun RecyclerView.ViewHolder.getLink(): String? {
        if (hasAdvertorial()) {
            // The Advert is read from the container's model tag; when there is no container,
            // getTag receives null and the link is null.
            val advert = getTag(getRLL()) as? Advert
            // The first non-blank of visibleUrl, adUrl and clickUrl is used.
            return advert?.visibleUrl?.save() ?:
                    advert?.adUrl?.save() ?:
                    advert?.clickUrl?.save()
        } else
            return (getTag<Any>(this) as? UserBoxArticle)?.link
    }

    @JvmStatic
    fun RecyclerView.ViewHolder.getTitle(): String? {
        if (hasAdvertorial()) {
            val advert = getTag(getRLL()) as? Advert
            // The short headline is preferred, and a blank one falls back to the long headline.
            return advert?.shortHeadline?.save() ?:
                    advert?.longHeadline?.save()
        } else
            return (getTag<Any>(this) as? UserBoxArticle)?.title
    }

    @JvmStatic
    fun isLike(viewHolder: RecyclerView.ViewHolder): Boolean = isLike(viewHolder.itemView)
    @JvmStatic
    fun isReadLater(viewHolder: RecyclerView.ViewHolder): Boolean = isReadLater(viewHolder.itemView)

    @JvmStatic
    fun isLike(v: View?): Boolean = v?.getTag(R.id.view_holder_item_view_is_like) as? Boolean ?: false
    @JvmStatic
    fun isReadLater(v: View?): Boolean = v?.getTag(R.id.view_holder_item_view_is_read_later) as? Boolean ?: false

    @JvmStatic
    fun getTag(v: View?): Any? = v?.getTag(R.id.view_holder_item_view_model)

    @JvmStatic
    fun <T> getTag(viewHolder: RecyclerView.ViewHolder?): T? = getTag(viewHolder?.itemView) as? T?

    /** Returns the string itself, or null when it is blank. */
    @JvmStatic
    fun String.save(): String? = if (!isBlank() && isNotEmpty()) this else null

}
