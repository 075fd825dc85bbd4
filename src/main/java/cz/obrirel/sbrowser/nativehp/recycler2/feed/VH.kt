/*
 * Defines the RecyclerView holders for the feed. The base class can only be extended by the
 * classes nested here. Advert hands its frame and container to the ads library and finds its Ad
 * through view tags. MunicipalityPromo holds a text and a button. The Feed holders find every post
 * view once at construction and report positions for analytics. Feed's init applies the saved line
 * height to the title, so a changed setting only reaches holders created afterwards.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.holder.IAdvertFrameViewHolder
import cz.obrirel.ads.ui.media.AdvertPlayerManager
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertScrollListener
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.exo2.iface.PlayerListener
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.advert.ITrackableAdvertHolder
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsViewHolder
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterViewHolder
import cz.obrirel.sbrowser.nativehp.text.PersistentConfigFontScale
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView
import cz.obrirel.sbrowser.nativehp.widget.PostFeedButton
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout
import cz.obrirel.sbrowser.persistance.PersistentConfig

import androidx.core.widget.TextViewCompat

/**
 * Because the constructor is private, only the nested subclasses in this file can extend VH.
 */
abstract class VH private constructor(itemView: View) : AdapterViewHolder(itemView) {

    class Advert(
        itemView: View,
        override var advertVisibilityScrollListener: AdvertVisibilityScrollListener?
    ): VH(itemView),
        IAdvertFrameViewHolder,
        PlayerWidgetListener,
        PlayerListener,
        ITrackableAdvertHolder
    {
        val adFrame = itemView.findViewById<AdvertFrame>(R.id.view_holder_ad_AdvertFrame)
        val adLabel = itemView.findViewById<View>(R.id.placeholder_label)

        override var advertPlayerManager: AdvertPlayerManager? = null
        override var advertFrame: AdvertFrame? = adFrame
        // this.itemView is the holder's stored view, the same object that was passed to the
        // constructor.
        override var advertContainerView: View? = this.itemView
        override val advertNestedScrollListeners: MutableList<IAdvertScrollListener> = ArrayList()

        // VH has its own property so we have to fix inconsistency
        override fun getItemView(): View? = super<ITrackableAdvertHolder>.getItemView()

        // This explicitly picks ITrackableAdvertHolder's implementation, so visibility tracking
        // follows that interface's logic.
        override fun maybeTrackVisible() {
            super<ITrackableAdvertHolder>.maybeTrackVisible()
        }

        // The item view's tag is checked first and the frame's tag second. A tag that is not an Ad
        // counts as absent, and the result is null when neither tag holds one.
        override fun getAdvert(): Ad? {
            return itemView.getTag(R.id.view_holder_item_view_model)
                .let { item -> if (item is Ad) item else null }
                ?: adFrame.getTag(R.id.view_holder_item_view_model)
                    .let { item -> if (item is Ad) item else null }
        }

        // This is the layout resource that is inflated for this holder type.
        fun getLayout(): Int {
            return R.layout.view_holder_ad
        }
    }

    class MunicipalityPromo(itemView: View) : VH(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
        val button = itemView.findViewById<View>(R.id.button_add)
    }

    /**
     * Sealed, so the only feed holders are Municipality and Article, which share all the view
     * lookups below.
     */
    sealed class Feed(itemView: View): VH(itemView), AnalyticsViewHolder {
        override fun absolutePosition(): Int {
            // layoutPosition is the holder's position in the most recent layout pass. It can lag
            // behind pending adapter updates.
            return layoutPosition
        }

        override fun feedPosition(): Int {
            // bindingAdapterPosition is relative to the adapter that bound this holder. Inside a
            // concatenated adapter, it can differ from the absolute position.
            return bindingAdapterPosition
        }

        override fun articlePosition(): Int {
            return articlePosition
        }

        override fun rootView(): View {
            return itemView
        }

        override var link : String? = null
        override var title : String? = null
        /**
         * -1 means no article position has been assigned yet. It is returned unchanged by
         * articlePosition().
         */
        var articlePosition = -1

        val sourceLayout = itemView.findViewById<View>(R.id.view_holder_native_hp_post_service_layout)
        val sourceIcon = itemView.findViewById<ImageView>(R.id.view_holder_native_hp_post_service_icon)
        val sourceTitle = itemView.findViewById<TextView>(R.id.view_holder_native_hp_post_service_name)

        val cross = itemView.findViewById<View>(R.id.view_holder_native_hp_post_edit)

        val postImage = itemView.findViewById<ImageView>(R.id.view_holder_native_hp_post_image)
        val postTitle = itemView.findViewById<PaidContentTextView>(R.id.view_holder_native_hp_post_title)
        val readLaterLike = itemView.findViewById<ReadLaterLikeLinearLayout>(R.id.layout_box_article_read_later_container)
        /**
         * isLike and isReadLater read the widget on every access, so they reflect its current
         * toggle state rather than a bound snapshot.
         */
        override val isLike: Boolean
            get() = readLaterLike.like
        override val isReadLater: Boolean
            get() = readLaterLike.readLater
        val postForeign = itemView.findViewById<View>(R.id.view_holder_native_hp_post_info)
        val postPublish = itemView.findViewById<TextView>(R.id.view_holder_native_hp_post_publish)
        val postDescription = itemView.findViewById<TextView>(R.id.view_holder_native_hp_post_description)

        val likesButton = itemView.findViewById<PostFeedButton>(R.id.view_holder_native_hp_post_likes)
        val discussionButton = itemView.findViewById<PostFeedButton>(R.id.view_holder_native_hp_post_discussion)

        val playOverlay = itemView.findViewById<View>(R.id.view_holder_native_hp_post_playback_play)

        val player = itemView.findViewById<Exo2PlayerView>(R.id.view_holder_native_hp_post_playback)
        val playerArtWork = itemView.findViewById<ImageView>(R.id.szn_exo_artwork)

        class Municipality(itemView: View) : Feed(itemView)
        class Article(itemView: View) : Feed(itemView)

        /**
         * This runs after the property initializers above, in declaration order, so postTitle has
         * already been looked up.
         */
        init {
            val context = this.itemView.context
            val radioLineHeight = PersistentConfig.getInstance(context).nhpLineHeight
            // For example, a stored value of 22 selects sp22. Every value other than 20 or 22
            // falls back to sp24.
            val lineTitleHeight: Int = when (radioLineHeight) {
                20 -> R.dimen.sp20
                22 -> R.dimen.sp22
                else -> R.dimen.sp24
            }
            // The dimension is converted to pixels with the persisted font scale and truncated to
            // an Int before it is set as the line height.
            val postTitleSize = PersistentConfigFontScale.getPx(context, lineTitleHeight).toInt()
            TextViewCompat.setLineHeight(postTitle, postTitleSize)
        }
    }
}
