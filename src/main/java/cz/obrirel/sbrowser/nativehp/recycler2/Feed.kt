/*
 * Drives a RecyclerView feed that mixes FeedResponse articles, LocalItemsResponse local items and
 * promo boxes, and Int placeholders that render as ad slots. Adapter.addAll copies the current
 * list, puts a placeholder after every full group of three elements, may insert a promo box, and
 * passes the result to asyncListDiffer. getItemViewType then picks a layout for each element, and
 * the bind methods fill the holders. Binding stores the model, positions and like/read-later state
 * as view tags, which the click handlers read back before they call AdapterCallback and
 * AnalyticsUtils. Ad frames are cached per adapter position in advertFrames and moved into
 * whichever holder binds that position.
 */
package cz.obrirel.sbrowser.nativehp.recycler2

import android.graphics.Color
import android.icu.text.RelativeDateTimeFormatter
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.ui.recycler.AdvertVisibilityScrollListener
import cz.obrirel.ads.ui.recycler.IAdvertVideoAdapter
import cz.obrirel.ads.ui.widget.AdvertFrame
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.exo2.iface.PlayerWidgetListener
import cz.obrirel.exo2.widget.Exo2PlayerView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.advert.Advertisement
import cz.obrirel.sbrowser.nativehp.advert.AdvertisementViewHolder
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.ModelUtils
import cz.obrirel.sbrowser.nativehp.model.PaidContent
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse
import cz.obrirel.sbrowser.nativehp.text.LabelBackgroundSpan
import cz.obrirel.sbrowser.nativehp.text.PersistentConfigFontScale
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView
import cz.obrirel.sbrowser.nativehp.widget.PostFeedButton
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout
import cz.obrirel.sbrowser.user.UserProvider

import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executors

import kotlin.math.roundToLong

import unnamed.A20
import unnamed.BK1
import unnamed.DO
import unnamed.Hj0
import unnamed.L00
import unnamed.Oi
import unnamed.uN1
import unnamed.zT

object Feed {

    /**
     * The lazy delegate makes the call once, on first access, and every later read returns that
     * cached result for the life of the process.
     */
    val VIDEO_ADS_ENABLED: Boolean by lazy { Hj0.e().c("video_ads_enabled_android") }

    /**
     * Log tag shared by the adapter code and ClickSpan.onClick.
     */
    private val TAG: String = "Feed"

    /**
     * Detaches the view only when its parent is a ViewGroup, and does nothing when the view has no
     * parent. adBindViewHolder and Adapter.clear call it before they reattach or drop a cached ad
     * frame, because a view can have only one parent.
     */
    fun View.removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    /**
     * Base adapter that owns the item list through asyncListDiffer, maps each element to a layout
     * and holder, and binds it. It implements the click, long-click, ad-click and player listeners
     * itself, so every bound view shares this one instance as its listener. callback is the source
     * of votes, comments, read-later state and the feed section, and the sink for navigation.
     * adCache and advertVisibilityScrollListener are passed on to the ad binding.
     */
    abstract class DiffUtilAdapter(
        val callback: AdapterCallback,
        val adCache: SparseArray<Ad>,
        override val advertVisibilityScrollListener: AdvertVisibilityScrollListener

    ) : RecyclerView.Adapter<AdapterViewHolder>(),
        View.OnClickListener,
        View.OnLongClickListener,
        IAdClickListener,
        PlayerWidgetListener,
        IAdvertVideoAdapter {

        companion object {
            /**
             * Spacing of ad slots used by positionCorrection: an ad occupies every fourth adapter
             * position, which matches the three-elements-then-placeholder layout that
             * Adapter.addAll builds.
             */
            @JvmStatic
            val AD_INTERVAL = 4

            /**
             * Czech-locale formatter shared by both bind methods. It turns the age of a post into
             * relative text in the LAST direction.
             */
            private val FORMATTER: RelativeDateTimeFormatter = RelativeDateTimeFormatter.getInstance(Locale("cs", "CZ"))

            /**
             * Now is taken in this zone, but Duration.between measures time-based amounts between
             * the two instants, so the zone does not change the computed age.
             */
            private val ZONE_ID: ZoneId = ZoneId.of("Europe/Prague")

            /**
             * String resources for the promo box text. Adapter.addAll picks one of them at random
             * for each new LocalItemsResponse.BoxPromo it inserts.
             */
            @JvmStatic
            val MUNIPOLIS_TITLES: List<Int> = listOf(
                R.string.munipolis_box_promo_title_1,
                R.string.munipolis_box_promo_title_2,
                R.string.munipolis_box_promo_title_3,
                R.string.munipolis_box_promo_title_4,
                R.string.munipolis_box_promo_title_5
            )
        }

        override var advertVideoAdapterProperties: IAdvertVideoAdapter.AdvertVideoAdapterConfig? = null

        /**
         * Holds the list the adapter shows, and every getter below reads it. In this file each
         * change goes through Adapter's add, addAll, remove or clear, and each of these builds a
         * new list instead of editing the current one.
         */
        val asyncListDiffer: Oi<Any>

        /**
         * Ad frames keyed by adapter position. A frame built once can be moved back into whatever
         * holder later binds that position. An ad payload in onBindViewHolder removes the entry to
         * force a new frame, and Adapter.clear detaches and drops all of them.
         */
        var advertFrames: HashMap<Int, AdvertFrame>

        init {
            val itemCallback = DiffUtilItemCallbackImpl()
            val updateCallback = uN1(this, 4)
            // Diffs are computed on a shared background pool of two threads
            synchronized(zT.a) {
                if (zT.b == null) {
                    zT.b = Executors.newFixedThreadPool(2)
                }
            }
            // Built only after the pool exists, because zT.b is passed in here.
            asyncListDiffer = Oi(updateCallback, L00(5, zT.b, itemCallback, false))
            advertFrames = HashMap()
        }

        /**
         * Returns a copy, so later changes to the list do not show through to the caller.
         */
        override fun advertAdapterDataset(): List<Any> = allItems.toList()

        /**
         * The whole list as shown, including Int ad placeholders and promo boxes.
         */
        val allItems: List<Any>
            get() = asyncListDiffer.f

        /**
         * Only the FeedResponse articles, in display order. It gives the same result as feedItems.
         */
        val data: List<FeedResponse.Item>
            get() = asyncListDiffer.f.filterIsInstance<FeedResponse.Item>()

        /**
         * Only the elements that are LocalItemsResponse.Item, in display order.
         */
        val localData: List<LocalItemsResponse.Item>
            get() = asyncListDiffer.f.filterIsInstance<LocalItemsResponse.Item>()

        val feedItems: List<FeedResponse.Item>
            get() = asyncListDiffer.f.filterIsInstance<FeedResponse.Item>()

        /**
         * Delegates to the IAdvertVideoAdapter implementation. Adapter.clear calls this first and
         * then resets its own state.
         */
        override fun clear() {
            super<IAdvertVideoAdapter>.clear()
        }

        // Maps an adapter position to a data position, skipping the ad slots
        fun positionCorrection(position: Int): Int {
            val i = position + 1
            return i - i / AD_INTERVAL - 1
        }

        override fun getItemCount(): Int {
            // Ad placeholders and promo boxes are counted too, because each of them takes a row.
            return asyncListDiffer.f.size
        }

        override fun getItemViewType(position: Int): Int {
            // getOrNull sends an out-of-range position to the else branch, like any element that
            // matches no case. Int placeholders and anything unknown therefore get the ad layout.
            // The layout resource id doubles as the view type, and onCreateViewHolder inflates it
            // directly.
            return when (asyncListDiffer.f.getOrNull(position)) {
                is FeedResponse.Item -> R.layout.view_holder_native_hp_post
                is LocalItemsResponse.BoxPromo -> R.layout.view_holder_munipolis_box_promo
                is LocalItemsResponse.Item -> R.layout.view_holder_munipolis_native_hp_post_local
                else -> {
                    R.layout.view_holder_ad
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
            // viewType is a layout id from getItemViewType, so it is inflated as is. attachToRoot
            // is false, so RecyclerView does the attaching.
            val rvItemView: View? = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

            val holder = when (viewType) {
                R.layout.view_holder_native_hp_post -> {
                    ViewHolder(rvItemView!!)
                }
                R.layout.view_holder_munipolis_box_promo -> {
                    BoxPromoViewHolder(rvItemView!!)
                }
                R.layout.view_holder_munipolis_native_hp_post_local -> {
                    LocalViewHolder(rvItemView!!)
                }

                else -> {
                    // Any other view type, in practice view_holder_ad, gets an ad holder that
                    // reports to the shared visibility scroll listener.
                    AdvertisementViewHolder(rvItemView!!, advertVisibilityScrollListener)
                }
            }

            // Every holder type is registered here. The post holders implement Runnable, and their
            // run resizes the title and description.
            PersistentConfigFontScale.observeChange(holder)
            return holder
        }

        override fun onViewDetachedFromWindow(holder: AdapterViewHolder) {
            super.onViewDetachedFromWindow(holder)
            // Lets the ad support code react to the detach before the player is muted below.
            onAdvertViewDetachedFromWindow(holder)
            (holder as? AdvertisementViewHolder)?.let {
                // An ad that scrolls off screen has its playback muted, so its sound does not
                // continue while it is hidden.
                it.advertPlayerManager?.getPlayback()?.setMute(true)
            }
        }

        override fun onViewAttachedToWindow(holder: AdapterViewHolder) {
            super.onViewAttachedToWindow(holder)
            // Mirrors the detach path so the ad support code sees the holder again.
            onAdvertViewAttachedToWindow(holder)
        }

        override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
            // Each holder type has its own bind. An unknown holder returns before the shared tags
            // below are written.
            when (holder) {
                is AdvertisementViewHolder -> adBindViewHolder(holder, position)
                is ViewHolder -> articleBindViewHolder(holder, position, null)
                is LocalViewHolder -> localArticleBindViewHolder(holder, position)
                is BoxPromoViewHolder -> boxPromoViewHolder(holder, position)
                else -> return
            }

            // This type tag only separates FeedResponse articles from everything else. Local items
            // and promo boxes are tagged with the ad layout too, unlike getItemViewType.
            val viewType = when (asyncListDiffer.f.getOrNull(position)) {
                is FeedResponse.Item -> R.layout.view_holder_native_hp_post
                else                 -> R.layout.view_holder_ad
            }

            // These tags are written after the type-specific bind. They also land on holders whose
            // bind found no matching model at this position and did nothing.
            holder.itemView.setTag(R.id.view_holder_item_view_type, viewType)
            // layoutPosition is read at bind time, and it can differ from position while layout
            // changes are pending.
            holder.itemView.setTag(R.id.view_holder_item_view_layout_position, holder.layoutPosition)
            holder.itemView.setTag(R.id.view_holder_item_view_feed_section, callback.getFeedSection())
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: AdapterViewHolder, position: Int, payloads: MutableList<Any>) {
            // With no payload, RecyclerView's default routes to the two-argument onBindViewHolder
            // for a full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
                return
            }

            when (holder) {
                is AdvertisementViewHolder -> {
                    // Dropping the cached frame makes adBindViewHolder build a new one. The first
                    // payload element is passed on as the ad id list, and a payload of any other
                    // type becomes null ids.
                    advertFrames.remove(position)
                    adBindViewHolder(holder, position, payloads[0] as? List<String>)
                }
                is ViewHolder -> articleBindViewHolder(holder, position, payloads.firstOrNull() as? Pair<Int, Boolean>)
                is LocalViewHolder -> localArticleBindViewHolder(holder, position)
                is BoxPromoViewHolder -> boxPromoViewHolder(holder, position)
            }
        }

        override fun onClick(url: String?, banner: Boolean) {
            // Ad clicks are dropped while callback reports moving or scaling, so a drag or pinch
            // does not open the ad. A null url is ignored.
            if (callback.isMoving() || callback.isScaling()) {
                return
            }
            url?.let {
                callback.onOpenLink(it)
            }
        }

        override fun onClick(v: View?) {
            // Dispatches by the clicked view's id. Any other id, including the item root and the
            // promo button, goes to onClickFallback. A null view also reaches onClickFallback,
            // which returns at once.
            when (v?.id) {
                R.id.view_holder_native_hp_post_likes -> onClickLike(v ?: return)
                R.id.view_holder_native_hp_post_discussion -> onClickDiscussion(v)
                R.id.view_holder_native_hp_post_edit -> onClickLessOfContent(v)
                R.id.view_holder_native_hp_post_service_layout -> onClickTitle(v)
                R.id.view_holder_native_hp_post_location_change -> onClickLocationChange()
                else -> onClickFallback(v)
            }
        }

        /**
         * Returns false while moving or scaling, so the press is not consumed. It also returns
         * false when the view carries neither an article nor a local model. Both branches build
         * the same HolderItemViewTagModel from the view's tags. The callback later reports a
         * (type, state) pair, which is sent as a payload to this adapter position, where
         * articleBindViewHolder treats type 1 as like and type 2 as read later.
         */
        override fun onLongClick(v: View): Boolean {
            if (callback.isMoving() || callback.isScaling()) {
                return false
            }
            val model: Any = Feed.getTag(v) ?: Feed.getLocalTag(v) ?: return false
            // Read before the callback, so the payload goes to the position read at press time.
            val adapterPosition = Recycler2Utils.getAdapterPosition(v)
            if (model is LocalItemsResponse.Item) {
                val modelM = HolderItemViewTagModel(
                    model.link,
                    model.title,
                    Recycler2Utils.isReadLater(v),
                    Recycler2Utils.isLike(v),
                    adapterPosition,
                    Recycler2Utils.getLayoutPosition(v),
                    false,
                    Recycler2Utils.getIndex(v),
                    null,
                    null,
                    null,
                    callback.getFeedSection()
                )
                callback.onLongClick(modelM) { type, state -> notifyItemChanged(adapterPosition, Pair(type, state)) }
            }
            if (model is FeedResponse.Item) {
                val modelM = HolderItemViewTagModel(
                    model.link,
                    model.title,
                    Recycler2Utils.isReadLater(v),
                    Recycler2Utils.isLike(v),
                    adapterPosition,
                    Recycler2Utils.getLayoutPosition(v),
                    false,
                    Recycler2Utils.getIndex(v),
                    null,
                    null,
                    null,
                    callback.getFeedSection()
                )
                callback.onLongClick(modelM) { type, state -> notifyItemChanged(adapterPosition, Pair(type, state)) }
            }
            return true
        }

        private fun onClickLike(v: View) {
            // callback.onLike always runs first. The analytics below need the view's plain tag to
            // be a local item or an article.
            callback.onLike(v)
            val item: Any = v.tag as? LocalItemsResponse.Item ?: v.tag as? FeedResponse.Item ?: return
            if (item is LocalItemsResponse.Item) {
                // The bind methods store the link on the like button under the model key.
                // Recycler2Utils.getTag(v) must yield a String here, otherwise no hit is sent.
                val link = Recycler2Utils.getTag(v) as? String ?: return
                // Negates the state that Recycler2Utils.isLike reads for the view, so the hit
                // reports the state after this click: a stored false is reported as true.
                val isLike = !Recycler2Utils.isLike(v)
                val index = Recycler2Utils.getIndex(v)
                AnalyticsUtils.hitLikeFeed("click", "feed", isLike, link, index, link, item.title, callback.getFeedSection())
            }
            if (item is FeedResponse.Item) {
                val link = Recycler2Utils.getTag(v) as? String
                if (link != null) {
                    val isLike = !Recycler2Utils.isLike(v)
                    val index = Recycler2Utils.getIndex(v)
                    AnalyticsUtils.hitLikeFeed("click", "feed", isLike, link, index, link, item.title, callback.getFeedSection())
                }
            }
        }

        private fun onClickDiscussion(v: View?) {
            // Discussion buttons carry the item as their plain tag. When bound, they also receive
            // the discussion URL under the model key.
            val item: Any = v?.tag as? LocalItemsResponse.Item ?: v?.tag as? FeedResponse.Item ?: return
            val link = Recycler2Utils.getTag(v) as? String
            // The link opened here is the one read from Recycler2Utils.getTag. Nothing happens
            // when that is not a String.
            if (item is LocalItemsResponse.Item && link != null) {
                callback.onOpenLink(link)
                AnalyticsUtils.hitCommentsFeed(item.link, "click", "feed", Recycler2Utils.getIndex(v), item.title, item.link, callback.getFeedSection())
            }
            if (item is FeedResponse.Item && link != null) {
                callback.onOpenLink(link)
                AnalyticsUtils.hitCommentsFeed(item.link, "click", "feed", Recycler2Utils.getIndex(v), item.title, item.link, callback.getFeedSection())
            }
        }

        private fun onClickLocationChange() {
            callback.onChangeLocation()
        }

        private fun onClickLessOfContent(v: View?) {
            // Only articles reach the callback, because Feed.getTag matches FeedResponse.Item
            // alone. Local items bound in localArticleBindViewHolder never get a listener on this
            // view.
            val item = Feed.getTag(v)
            if (item != null && v != null) {
                callback.onLessOfContent(item, v)
            }
        }

        private fun onClickTitle(v: View?) {
            val model: Any = Feed.getTag(v) ?: Feed.getLocalTag(v) ?: return
            // Articles open the feed's homepage URL and report that same URL.
            if (model is FeedResponse.Item) {
                model.let {
                    val url = it.feedHomepageUrl
                    callback.onOpenLink(url)
                    AnalyticsUtils.hitTitleFeed(url, Recycler2Utils.getAdapterPosition(v), "click", "feed", it.feedTitle, callback.getFeedSection())
                }
            }
            // Local items open titleUrl but report their own link as the URL.
            if (model is LocalItemsResponse.Item) {
                model.let {
                    val url = it.titleUrl
                    callback.onOpenLink(url)
                    AnalyticsUtils.hitTitleFeed(it.link, Recycler2Utils.getAdapterPosition(v), "click", "feed", it.title, callback.getFeedSection())
                }
            }
        }

        private fun onClickFallback(v: View?) {
            // Each check tests v.tag on its own. An article or a local item goes to its callback
            // and then to an analytics hit, and a promo box goes to onBoxPromoItemClicked.
            v ?: return
            (v.tag as? FeedResponse.Item)?.let { item ->
                callback.onFeedItemClicked(item, v)

                val taggedItem = Feed.getTag(v)
                val articleIndex = Recycler2Utils.getIndex(v)
                // The hit needs a model from Feed.getTag and a non-negative index. Otherwise only
                // the callback runs.
                if (taggedItem != null && articleIndex >= 0) {
                    AnalyticsUtils.hitArticleFeed(taggedItem.link, articleIndex, "click", "feed", taggedItem.title, callback.getFeedSection(), taggedItem.link)
                }
            }
            (v.tag as? LocalItemsResponse.Item)?.let { item ->
                callback.onLocalItemClicked(item, v)

                val taggedItem = Feed.getLocalTag(v)
                val articleIndex = Recycler2Utils.getIndex(v)
                if (taggedItem != null && articleIndex >= 0) {
                    AnalyticsUtils.hitArticleFeed(taggedItem.link, articleIndex, "click", "feed", taggedItem.title, callback.getFeedSection(), taggedItem.link)
                }
            }
            v.tag.let {
                if (it is LocalItemsResponse.BoxPromo) {
                    callback.onBoxPromoItemClicked(it, v)
                }
            }
        }

        private fun boxPromoViewHolder(holder: BoxPromoViewHolder, position: Int) {
            // A wrong type or an out-of-range position leaves the holder untouched.
            val promo: LocalItemsResponse.BoxPromo? = asyncListDiffer.f.getOrNull(position) as? LocalItemsResponse.BoxPromo

            promo ?: return

            holder.text.setText(promo.randomText)
            // The promo is stored on the button as its plain tag, so onClickFallback can route the
            // button click to onBoxPromoItemClicked.
            holder.button.tag = promo
            holder.button.setOnClickListener(this)
            holder.itemView.setTag(R.id.view_holder_item_view_model, promo)
            // A promo with hide set makes the whole item view invisible, while the promo stays in
            // the list.
            holder.itemView.isVisible = !promo.hide
        }

        private fun localArticleBindViewHolder(holder: LocalViewHolder, position: Int) {

            // Index among local items only. It counts the LocalItemsResponse.Item entries before
            // this position, so ads, promos and articles are skipped. For [L, L, L, 4, L],
            // position 4 gives 3.
            val index = asyncListDiffer.f.take(position).count { it is LocalItemsResponse.Item }

            (asyncListDiffer.f.getOrNull(position) as? LocalItemsResponse.Item)?.let { item ->
                val link = item.link
                // Read-later, like and comment state come from callback at bind time. They are
                // copied into view tags, which the click handlers read later instead of asking
                // callback again.
                val isReadLater = callback.isReadLater(link)
                val isLiked =
                    callback
                        .getVote(link)
                        ?.isUserLikeUpvote
                        ?: false
                val count =
                    callback.getComment(item.meta.discussion.canonicalString)?.count
                val discussionLink = item.discussionUrl

                holder.shimmerFrameLayout.b()

                // The item view carries keyed tags plus the plain tag set last. onClickFallback
                // reads the plain tag.
                holder.itemView.setOnClickListener(this@DiffUtilAdapter)
                holder.itemView.setOnLongClickListener(this@DiffUtilAdapter)
                holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, isReadLater)
                holder.itemView.setTag(R.id.view_holder_item_view_is_like, isLiked)
                holder.itemView.setTag(R.id.view_holder_item_view_adapter_position, position)
                holder.itemView.setTag(R.id.view_holder_item_view_model, item)
                holder.itemView.setTag(R.id.view_holder_item_view_title, item.title)
                holder.itemView.setTag(R.id.view_holder_item_view_adapter_idx, index)
                holder.itemView.tag = item

                // paidContent is always passed here. The article bind leaves it out in the
                // paid_content section.
                holder.postTitle.setText(item.title, item.paidContent)
                holder.postDescription.setText(item.description)
                holder.readLaterLike.setReadLater(isReadLater)

                // The vote is asked for again only to get the count. A missing vote passes null to
                // setCount.
                holder.postLikeButton.setCount(callback.getVote(link)?.upvoteCount)
                holder.postLikeButton.setOnClickListener(this@DiffUtilAdapter)
                holder.postLikeButton.setTag(R.id.view_holder_item_view_model, link)
                holder.postLikeButton.isSelected = isLiked
                // Red when liked and primary otherwise, the same as in the article bind.
                holder.postLikeButton.iconTint = holder.itemView.context.getColor(if (isLiked) R.color.red_1 else R.color.primary_2)

                holder.postLikeButton.setTag(R.id.view_holder_item_view_is_like, isLiked)
                holder.postLikeButton.setTag(R.id.view_holder_item_view_adapter_idx, index)
                // The plain tag is stored apart from the keyed tags, so setting it leaves the
                // keyed tags above unchanged.
                holder.postLikeButton.tag = item

                // A missing source, site or icon URL throws here, so local items are expected to
                // carry all three.
                val siteIconURL = item.source?.site?.iconURL!!
                // Prefers a tag named medium, then one named municipality. Its label replaces the
                // site title. With no such tag, or a null label, the site title is shown.
                val localTag = item.tags?.find { it.typeName == "medium" } ?: item.tags?.find { it.typeName == "municipality" }
                val serviceTextWithTag = localTag?.label ?: item.source.site.title

                holder.serviceName.text = serviceTextWithTag
                holder.serviceName.setTag(R.id.view_holder_item_view_model, item)
                // The position key holds the local index here, not the adapter position.
                holder.serviceName.setTag(R.id.view_holder_item_view_adapter_position, index)

                com.bumptech.glide.a.d(holder.itemView)
                    .h(siteIconURL)
                    .F(com.bumptech.glide.a.d(holder.itemView).f(R.drawable.ic_launcher_round))
                    .G(holder.serviceIcon)

                holder.postDiscussionButton.setOnClickListener(this@DiffUtilAdapter)
                holder.postDiscussionButton.setCount(count)
                holder.postDiscussionButton.tag = item
                holder.postDiscussionButton.setTag(R.id.view_holder_item_view_adapter_idx, index)
                holder.postDiscussionButton.setTag(R.id.view_holder_item_view_model, discussionLink)

                // Local rows always hide the info mark, the location controls, the player and the
                // play layer, so a reused holder starts from the same state.
                holder.info.isVisible = false
                holder.locationChange.isVisible = false
                holder.locationInfo.isVisible = false
                holder.postPlayerView.isVisible = false
                holder.playLayer.isVisible = false

                // Clicks on the service layout go to onClickTitle through its id.
                holder.serviceLayout.setOnClickListener(this@DiffUtilAdapter)
                holder.serviceLayout.setTag(R.id.view_holder_item_view_model, item)

                val shimmerFrameLayout = holder.shimmerFrameLayout
                // When shimmerFrameLayout.i is set, a started animator reached through its e field
                // is cancelled, i is cleared and the view is redrawn. The icon and text
                // backgrounds are then made transparent.
                if (shimmerFrameLayout.i) {
                    val shimmerDrawable = shimmerFrameLayout.e
                    val animator = shimmerDrawable.e
                    if (animator != null && animator.isStarted) {
                        shimmerDrawable.e.cancel()
                    }
                    shimmerFrameLayout.i = false
                    shimmerFrameLayout.invalidate()
                }
                holder.serviceIcon.setBackgroundColor(Color.TRANSPARENT)
                holder.serviceName.setBackgroundColor(Color.TRANSPARENT)
                holder.postTitle.setBackgroundColor(Color.TRANSPARENT)
                holder.postDescription.setBackgroundColor(Color.TRANSPARENT)

                // With an image URL the image root is shown, and without one it is hidden. The
                // placeholder drawable follows meta.video: a value that is empty or the literal
                // text "null" counts as no video.
                item.postImage?.url?.let { imgUrl ->
                    holder.postImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val isVideo = !TextUtils.isEmpty(item.meta.video) && "null" != item.meta.video
                    val requestManager = com.bumptech.glide.a.d(holder.itemView)
                    requestManager
                        .h(imgUrl)
                        .n(if (isVideo) R.drawable.no_image_feed_video else R.drawable.no_image_feed_article)
                        .G(holder.postImage)
                    // A second load of the same image, sized 400 by 400, feeds postImageBlur.
                    requestManager
                        .h(imgUrl)
                        .a(BK1().m(400, 400))
                        .G(holder.postImageBlur)

                    // setRenderEffect needs API 31 (S). On older systems, or if creating or
                    // setting the effect throws, the blurred copy is hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        try {
                            val blurEffect = DO.c()
                            holder.postImageBlur.isVisible = true
                            holder.postImageBlur.setRenderEffect(blurEffect)
                        } catch (e: Exception) {
                            holder.postImageBlur.isVisible = false
                        }
                    } else {
                        holder.postImageBlur.isVisible = false
                    }
                    holder.postImageRoot.isVisible = true
                } ?: run {
                    holder.postImageRoot.isVisible = false
                }

                try {
                    // The string must carry an offset, or parsing throws and the catch hides the
                    // date. The parsed time keeps the offset.
                    val publishTimeT = ZonedDateTime.parse(
                        item.publishTime,
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    )
                    Duration.between(
                        publishTimeT,
                        ZonedDateTime.now(ZONE_ID)
                    ).run {
                        // Larger units win in order. 400 days gives 400/365 ≈ 1.1, rounded to 1
                        // year. 45 days gives 1.5, rounded up to 2 months. 10 days gives 1.43,
                        // shown as 1 week. 3 days stays 3 days. Less than a day falls to whole
                        // hours, and less than an hour to minutes. Only years, months and weeks
                        // are rounded, while Duration truncates days, hours and minutes.
                        val dateString =
                            when {
                                toDays() >= 365L -> FORMATTER.format(
                                    toDays().toDouble().div(365).roundToLong()
                                        .toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.YEARS
                                )

                                toDays() >= 30L -> FORMATTER.format(
                                    toDays().toDouble().div(30).roundToLong().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.MONTHS
                                )

                                toDays() >= 7L -> FORMATTER.format(
                                    toDays().toDouble().div(7).roundToLong().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.WEEKS
                                )

                                toDays() > 0L -> FORMATTER.format(
                                    toDays().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.DAYS
                                )

                                toHours() > 0L -> FORMATTER.format(
                                    toHours().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.HOURS
                                )

                                else -> FORMATTER.format(
                                    toMinutes().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.MINUTES
                                )
                            }
                        // Items of type local show the date in publishLocal and hide the post and
                        // publish views. Other types show the date in publish.
                        if (item.type?.name == "local") {
                            holder.publishLocal.text = dateString
                            holder.publishLocal.isVisible = true
                            holder.post.isVisible = false
                            holder.publish.isVisible = false
                        } else {
                            holder.publishLocal.isVisible = false
                            holder.post.isVisible = true
                            holder.publish.isVisible = true
                            holder.publish.text = dateString
                        }
                    }
                } catch (e: DateTimeParseException) {
                    // On a parse failure all three date views are hidden, and the text of the view
                    // the type would use is cleared.
                    holder.post.isVisible = false
                    holder.publishLocal.isVisible = false
                    holder.publish.isVisible = false
                    if (item.type?.name == "local") {
                        holder.publishLocal.text = null
                    } else {
                        holder.publish.text = null
                    }
                }
            }
        }

        /**
         * Binds an article. With a (type, state) payload from onLongClick, only the like or
         * read-later parts change and the method returns early. Otherwise the whole row is
         * rebuilt.
         */
        private fun articleBindViewHolder(
            holder: ViewHolder,
            position: Int,
            directionAndState: Pair<Int, Boolean>?
        ) {
            val placeholder = R.drawable.ic_launcher_round
            (asyncListDiffer.f.getOrNull(position) as? FeedResponse.Item)?.let { item ->

                val link = item.link
                val vote = callback.getVote(link)
                val isLiked = vote?.isUserLikeUpvote ?: false

                // Index among articles only. Ads, promos and local items before this position are
                // not counted.
                val index = asyncListDiffer.f.take(position).count { it is FeedResponse.Item }

                if (directionAndState != null) {
                    val state = directionAndState.second
                    // Type 1 updates the like marks and type 2 the read-later mark. Any other type
                    // changes neither, but the like button refresh below still runs.
                    when (directionAndState.first) {
                        1 -> {

                            val backgroundColor = if (state) R.color.red_1 else R.color.primary_2
                            val iconDrawable = if (state) R.drawable.ic_3_favorite_active else R.drawable.ic_3_favorite
                            holder.itemView.setTag(R.id.view_holder_item_view_is_like, state)
                            holder.readLaterLike.setLike(state)

                            holder.postLikeButton.setTag(R.id.view_holder_item_view_is_like, state)
                            holder.postLikeButton.icon = iconDrawable
                            holder.postLikeButton.iconTint = holder.itemView.context.getColor(backgroundColor)
                        }
                        2 -> {
                            holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, state)
                            holder.readLaterLike.setReadLater(state)
                        }
                    }

                    // Reapplies the button from callback's current vote. The count, selection,
                    // tint and like tag therefore follow isLiked, whatever the payload state set
                    // above.
                    holder.postLikeButton.setCount(callback.getVote(link)?.upvoteCount)
                    holder.postLikeButton.setOnClickListener(this@DiffUtilAdapter)
                    holder.postLikeButton.setTag(R.id.view_holder_item_view_model, link)
                    holder.postLikeButton.isSelected = isLiked

                    holder.postLikeButton.iconTint = holder.postLikeButton.context.getColor(if (isLiked) R.color.red_1 else R.color.primary_2)

                    holder.postLikeButton.setTag(R.id.view_holder_item_view_is_like, isLiked)
                    holder.postLikeButton.setTag(R.id.view_holder_item_view_adapter_idx, index)
                    holder.postLikeButton.setTag(item)
                    return
                }

                holder.shimmerFrameLayout.b()
                // isVideo needs a non-empty spl, while the VIDEO label below needs it only to be
                // non-null. An empty spl therefore gets the label but no play layer.
                val isVideo = !TextUtils.isEmpty(item.meta.video?.spl)
                holder.itemView.setOnClickListener(this@DiffUtilAdapter)
                holder.itemView.tag = item
                val mediumAuthor = item.tagMediumAuthor
                // The first tag whose type is listed in ModelUtils.INTERESTED_TAGS. It is used
                // only when there is no medium author.
                val serviceTag = item.tags?.firstOrNull { it.type in ModelUtils.INTERESTED_TAGS }

                // The service line is filled in one of three ways, in order of priority: a medium
                // author with two link spans, a service tag with a non-empty icon URL, or the site
                // title.
                if (mediumAuthor != null) {
                    Log.d(TAG, "mediumAuthor ${holder.layoutPosition} ~ ${item.tags?.joinToString("\n")}")
                    // Clicks go through the spans instead, so the view's own listener is removed.
                    holder.serviceName.setOnClickListener(null)
                    // "<author> na <medium>", both parts clickable
                    val serviceTextWithTag = SpannableStringBuilder()
                    // With label "Ab" and site title "Cd", the text is "Ab na Cd". The author span
                    // covers 0 to 2 and the medium span 6 to 8. The medium range is counted from
                    // the end, so it holds for any label length.
                    serviceTextWithTag.append(mediumAuthor.label, " na ", item.source.site.title)
                    // The author span opens the author URL, or the site homepage when the author
                    // has none. The medium span opens the homepage.
                    val requestUrl = mediumAuthor.url ?: item.source.site.homepageURL
                    serviceTextWithTag.setSpan(
                        ClickSpan.Author(
                            mediumAuthor.label,
                            index,
                            callback.getFeedSection(),
                            callback,
                            requestUrl
                        ),
                        0,
                        mediumAuthor.label.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    serviceTextWithTag.setSpan(
                        ClickSpan.Medium(
                            index,
                            item.source.site.title,
                            callback.getFeedSection(),
                            callback,
                            item.source.site.homepageURL
                        ),
                        serviceTextWithTag.length - item.source.site.title.length,
                        serviceTextWithTag.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    // Without LinkMovementMethod the URLSpans would not receive taps.
                    holder.serviceName.movementMethod = LinkMovementMethod.getInstance()

                    holder.serviceName.text = serviceTextWithTag

                    // An empty author icon URL falls back to loading the site object itself.
                    com.bumptech.glide.a.d(holder.itemView)
                        .g(
                            if (TextUtils.isEmpty(mediumAuthor.iconUrl)) {
                                item.source.site
                            } else {
                                mediumAuthor.iconUrl
                            }
                        )
                        .G(holder.serviceIcon)

                } else if (serviceTag != null && (serviceTag.iconUrl.isNotEmpty() || !serviceTag.iconUrl.isBlank())) {
                    // For a type 11 tag, the label of the first type 10 tag is preferred. If there
                    // is no type 10 tag, or its label is null, the service tag's own label is
                    // used.
                    holder.serviceName.text = if (serviceTag.type == 11) {
                        item.tags?.firstOrNull { it.type == 10 }?.let { it.label ?: serviceTag.label } ?: serviceTag.label
                    } else {
                       serviceTag.label
                    }

                    com.bumptech.glide.a.d(holder.itemView)
                        .g(serviceTag)
                        .F(com.bumptech.glide.a.d(holder.itemView).f(placeholder))
                        .G(holder.serviceIcon)
                } else {
                    holder.serviceName.text = item.source.site.title

                    com.bumptech.glide.a.d(holder.itemView)
                        .g(item.source.site)
                        .F(com.bumptech.glide.a.d(holder.itemView).f(placeholder))
                        .G(holder.serviceIcon)
                }

                // The placeholder drawable depends on isVideo, the same way as in the local bind.
                com.bumptech.glide.a.d(holder.itemView)
                    .g(item.postImage)
                    .n(if (isVideo) R.drawable.no_image_feed_video else R.drawable.no_image_feed_article)
                    .G(holder.postImage)

                val title = SpannableStringBuilder()
                val context = holder.itemView.context

                // "VIDEO" is prepended as a label span, followed by a space and then the title.
                // The span covers only the five letters.
                if (item.meta.video?.spl != null) {
                    val backgroundColor = context.getColor(R.color.red_1)
                    val foregroundColor = context.getColor(R.color.red_2)
                    title.append("VIDEO", LabelBackgroundSpan(backgroundColor, foregroundColor, context.resources.getDimension(
                        R.dimen.dp4)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append(' ')
                }

                // Paid-content state is passed except in the paid_content section, where null is
                // given instead.
                holder.postTitle.setText(title.append(item.title),
                    if (callback.getFeedSection() != "paid_content") item.paidContent else null
                )

                holder.postDescription.setText(item.description)

                // Read-later state comes from callback, as the vote does. Both are mirrored into
                // the item view tags for onLongClick and the click handlers.
                val isReadLater = callback.isReadLater(link)
                holder.readLaterLike.setReadLater(isReadLater)
                holder.readLaterLike.setLike(isLiked)

                holder.itemView.setOnLongClickListener(this@DiffUtilAdapter)
                holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, isReadLater)
                holder.itemView.setTag(R.id.view_holder_item_view_is_like, isLiked)
                holder.itemView.setTag(R.id.view_holder_item_view_adapter_position, position)
                holder.itemView.setTag(R.id.view_holder_item_view_model, item)
                holder.itemView.setTag(R.id.view_holder_item_view_title, item.title)
                holder.itemView.setTag(R.id.view_holder_item_view_adapter_idx, index)

                holder.postLikeButton.setCount(callback.getVote(link)?.upvoteCount)
                holder.postLikeButton.setOnClickListener(this@DiffUtilAdapter)
                holder.postLikeButton.setTag(R.id.view_holder_item_view_model, link)
                holder.postLikeButton.isSelected = isLiked
                holder.postLikeButton.iconTint =
                    holder.postLikeButton.context.getColor(if (isLiked) R.color.red_1 else R.color.primary_2)

                holder.postLikeButton.setTag(R.id.view_holder_item_view_is_like, isLiked)
                holder.postLikeButton.setTag(R.id.view_holder_item_view_adapter_idx, index)
                holder.postLikeButton.setTag(item)
                val count = callback.getComment(item.meta.discussion.canonicalString)?.count
                // Uses the discussion URL from meta, or builds one from the item id when that URL
                // is null.
                val discussionLink = item.meta.discussion.url ?: String.format(
                    "https://portal.example/komentare/%s",
                    item.id
                )

                holder.postDiscussionButton.setOnClickListener(this@DiffUtilAdapter)
                holder.postDiscussionButton.setCount(count)
                holder.postDiscussionButton.tag = item
                holder.postDiscussionButton.setTag(R.id.view_holder_item_view_adapter_idx, index)
                holder.postDiscussionButton.setTag(R.id.view_holder_item_view_model, discussionLink)

                // Always shown for articles. Its id routes clicks to onClickLessOfContent.
                holder.postExplicitContent.isVisible = true
                holder.postExplicitContent.setOnClickListener(this@DiffUtilAdapter)
                holder.postExplicitContent.setTag(R.id.view_holder_item_view_model, item)

                holder.serviceName.setTag(R.id.view_holder_item_view_model, item)

                holder.serviceLayout.setOnClickListener(this@DiffUtilAdapter)
                holder.serviceLayout.setTag(R.id.view_holder_item_view_model, item)

                // The listener is set even when the location views are hidden below.
                holder.locationChange.setOnClickListener(this@DiffUtilAdapter)

                val shimmerFrameLayout = holder.shimmerFrameLayout
                if (shimmerFrameLayout.i) {
                    val shimmerDrawable = shimmerFrameLayout.e
                    val animator = shimmerDrawable.e
                    if (animator != null && animator.isStarted) {
                        shimmerDrawable.e.cancel()
                    }
                    shimmerFrameLayout.i = false
                    shimmerFrameLayout.invalidate()
                }
                holder.serviceIcon.setBackgroundColor(Color.TRANSPARENT)
                holder.serviceName.setBackgroundColor(Color.TRANSPARENT)
                holder.postTitle.setBackgroundColor(Color.TRANSPARENT)
                holder.postDescription.setBackgroundColor(Color.TRANSPARENT)
                holder.postImage.isVisible = true
                // Tapping the play layer always notifies callback.onMediaPlay. Only items whose
                // paidContent is not REJECTED then swap the image for the player, hide the play
                // layer and mark the holder as playing.
                if (isVideo) {
                    holder.playLayer.isVisible = true
                    holder.playLayer.setOnClickListener { v ->
                        callback.onMediaPlay(holder)

                        if (item.paidContent != PaidContent.REJECTED) {
                            holder.postPlayerView.isVisible = true
                            holder.postImage.isVisible = false
                            v.isVisible = false
                            holder.isPlaying = true
                        }
                    }
                } else {
                    // Non-video rows hide the player and remove the listener, so a reused holder
                    // cannot start playback from an earlier bind.
                    holder.postPlayerView.isVisible = false
                    holder.playLayer.isVisible = false
                    holder.playLayer.setOnClickListener(null)
                }

                // The position key holds the article index, not the adapter position.
                holder.serviceName.setTag(R.id.view_holder_item_view_adapter_position, index)

                // Rows with vertId loc1 show the location views and later put the date in
                // publishLocal. All other rows hide the location views.
                if (item.vertId == "loc1") {
                    holder.locationInfo.isVisible = true
                    holder.locationChange.isVisible = true
                } else {
                    holder.locationInfo.isVisible = false
                    holder.locationChange.isVisible = false
                }

                // Same parsing rule and age buckets as the local bind, but the field parsed here
                // is item.publish.
                try {
                    val publishTimeT = ZonedDateTime.parse(
                        item.publish,
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    )
                    Duration.between(
                        publishTimeT,
                        ZonedDateTime.now(ZONE_ID)
                    ).run {
                        // 8 days gives 8/7 ≈ 1.14, shown as 1 week. 60 days gives exactly 2
                        // months. 20 hours gives 20 hours, because days are zero.
                        val dateString =
                            when {
                                toDays() >= 365L -> FORMATTER.format(
                                    toDays().toDouble().div(365).roundToLong()
                                        .toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.YEARS
                                )

                                toDays() >= 30L -> FORMATTER.format(
                                    toDays().toDouble().div(30).roundToLong().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.MONTHS
                                )

                                toDays() >= 7L -> FORMATTER.format(
                                    toDays().toDouble().div(7).roundToLong().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.WEEKS
                                )

                                toDays() > 0L -> FORMATTER.format(
                                    toDays().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.DAYS
                                )

                                toHours() > 0L -> FORMATTER.format(
                                    toHours().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.HOURS
                                )

                                else -> FORMATTER.format(
                                    toMinutes().toDouble(),
                                    RelativeDateTimeFormatter.Direction.LAST,
                                    RelativeDateTimeFormatter.RelativeUnit.MINUTES
                                )
                            }
                        // The date goes to publishLocal for loc1 rows and to publish for all other
                        // rows.
                        if (item.vertId == "loc1") {
                            holder.publishLocal.text = dateString
                            holder.publishLocal.isVisible = true
                            holder.post.isVisible = false
                            holder.publish.isVisible = false
                        } else {
                            holder.publishLocal.isVisible = false
                            holder.post.isVisible = true
                            holder.publish.isVisible = true
                            holder.publish.text = dateString
                        }
                    }
                } catch (e: DateTimeParseException) {
                    // On a parse failure every date view is hidden, and only the text of the view
                    // this row would use is cleared.
                    holder.post.isVisible = false
                    holder.publishLocal.isVisible = false
                    holder.publish.isVisible = false
                    if (item.vertId == "loc1") {
                        holder.publishLocal.text = null
                    } else {
                        holder.publish.text = null
                    }
                }

                // The info mark is shown only when meta.foreign is present.
                holder.info.isVisible = item.meta.foreign != null
            }
        }

        /**
         * Has two paths. With no cached frame for this position, a new AdvertFrame takes the
         * holder's first slot, is bound through Advertisement.bind and is cached. With a cached
         * frame, the frame is moved into this holder without binding again, so an ad that already
         * loaded is shown again.
         */
        private fun adBindViewHolder(holder: AdvertisementViewHolder, position: Int, ids: List<String>? = null) {
            val advertFrame = advertFrames[position]
            if (advertFrame == null) {
                // Nothing happens unless the holder already has a frame. That frame's context is
                // used for the new one.
                holder.advertFrame?.let { currentFrame ->
                    val frame = AdvertFrame(currentFrame.context)

                    (holder.itemView as? ViewGroup)?.let { holderView ->
                        holder.advertNestedScrollListeners.clear()
                        // Index 0 holds the frame. A TextView there is the ad placeholder and is
                        // kept, and the new frame is placed in front of it.
                        if (holderView.childCount != 0 && !(holderView.getChildAt(0) is TextView)) {
                            holderView.removeViews(0, 1)
                        }
                        holderView.addView(frame, 0)
                        //set native ad view to holder
                        holder.advertFrame = frame
                        //link native ad view scroll listener to holder on detach is called automatically
                        frame.linkParentAdvertScrollListener(holder)
                    }

                    onAdvertBindViewHolder(holder, position)
                    // The second argument is true only for position 3, the first ad slot that
                    // addAll creates. ids comes from the payload, or is null on a full bind.
                    Advertisement.bind(holder, position == 3, false, false, callback, this, adCache, ids)
                    // The frame is cached only when the holder still has one after binding.
                    val boundFrame = holder.advertFrame ?: return
                    advertFrames.put(position, boundFrame)
                }
            } else {
                // Takes the cached frame out of the holder that showed it before.
                with(Feed) { advertFrame.removeFromParent() }
                (holder.itemView as? ViewGroup)?.let { holderView ->
                    holder.hidePlaceholder()
                    holder.advertNestedScrollListeners.clear()
                    if (holderView.childCount != 0 && !(holderView.getChildAt(0) is TextView)) { //check if it's not ad placeholder
                        holderView.removeViews(0, 1)
                    }
                    holderView.addView(advertFrame, 0)

                    //set native ad view to holder
                    holder.advertFrame = advertFrame

                    //link native ad view scroll listener to holder
                    //on detach is called automatically
                    advertFrame.linkParentAdvertScrollListener(holder)
                }
            }
        }
    }

    /**
     * Looks up the views shared by article and local rows once, at construction. The first twelve
     * lookups throw IllegalStateException when a view is missing, so a layout without one fails as
     * soon as the holder is created. The last five are assigned without that check.
     */
    abstract class PostViewHolder(itemView: View) : AdapterViewHolder(itemView), Runnable {
        val frame = itemView.findViewById<View>(R.id.view_holder_native_hp_post_frame) ?: throw IllegalStateException()
        val serviceIcon = itemView.findViewById<ImageView>(R.id.view_holder_native_hp_post_service_icon) ?: throw IllegalStateException()
        val serviceLayout: ViewGroup = itemView.findViewById(R.id.view_holder_native_hp_post_service_layout) ?: throw IllegalStateException()
        val serviceName = itemView.findViewById<TextView>(R.id.view_holder_native_hp_post_service_name) ?: throw IllegalStateException()
        val postExplicitContent = itemView.findViewById<View>(R.id.view_holder_native_hp_post_edit) ?: throw IllegalStateException()
        val postPlayerView: Exo2PlayerView = itemView.findViewById(R.id.view_holder_native_hp_post_playback) ?: throw IllegalStateException()
        val postImage: ImageView = itemView.findViewById(R.id.view_holder_native_hp_post_image) ?: throw IllegalStateException()
        val readLaterLike: ReadLaterLikeLinearLayout = itemView.findViewById(R.id.layout_box_article_read_later_container) ?: throw IllegalStateException()
        val postTitle = itemView.findViewById<PaidContentTextView>(R.id.view_holder_native_hp_post_title) ?: throw IllegalStateException()
        val postDescription = itemView.findViewById<TextView>(R.id.view_holder_native_hp_post_description) ?: throw IllegalStateException()
        val postLikeButton = itemView.findViewById<PostFeedButton>(R.id.view_holder_native_hp_post_likes) ?: throw IllegalStateException()
        val postDiscussionButton = itemView.findViewById<PostFeedButton>(R.id.view_holder_native_hp_post_discussion) ?: throw IllegalStateException()
        val playLayer: View = itemView.findViewById(R.id.view_holder_native_hp_post_playback_play)
        val publish: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_publish)
        val publishLocal: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_publish_local)
        val info: View = itemView.findViewById(R.id.view_holder_native_hp_post_info)
        val post: LinearLayout = itemView.findViewById(R.id.view_holder_native_hp_post)

        /**
         * Applies the persisted font scale in pixels to the title, from the sp16 dimension, and to
         * the description, from sp14. It runs as the Runnable registered in onCreateViewHolder.
         */
        override fun run() {
            itemView.context.let {
                postTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PersistentConfigFontScale.getPx(it, R.dimen.sp16))
                postDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, PersistentConfigFontScale.getPx(it, R.dimen.sp14))
            }
        }
    }

    /**
     * Article holder. isPlaying is set once the play layer starts the player.
     */
    class ViewHolder(itemView: View) : PostViewHolder(itemView) {
        val shimmerFrameLayout: ShimmerFrameLayout = itemView.findViewById(R.id.view_holder_shimmer)
        val locationInfo: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_location_info)
        val locationChange: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_location_change)
        var isPlaying = false
    }

    /**
     * Local-item holder. It adds the image root and the blurred copy of the image that
     * localArticleBindViewHolder fills.
     */
    class LocalViewHolder(itemView: View) : PostViewHolder(itemView), Runnable {
        val shimmerFrameLayout: ShimmerFrameLayout = itemView.findViewById(R.id.view_holder_shimmer)
        val locationInfo: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_location_info)
        val locationChange: TextView = itemView.findViewById(R.id.view_holder_native_hp_post_location_change)
        val postImageRoot: FrameLayout = itemView.findViewById(R.id.view_holder_native_hp_post_image_root)
        val postImageBlur: ImageView = itemView.findViewById(R.id.view_holder_native_hp_post_image_blur)
    }

    /**
     * Promo holder. Its button gets the promo as its plain tag and this adapter as its click
     * listener.
     */
    class BoxPromoViewHolder(itemView: View) : AdapterViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.text)
        val button: LinearLayout = itemView.findViewById(R.id.button_add)
    }

    /**
     * URLSpan whose click opens the link through callback, replacing the default handling, and
     * then sends an analytics hit through handle. The two subclasses differ only in the hit they
     * send.
     */
    sealed class ClickSpan(
        val callback: AdapterCallback,
        val link: String
    ) : URLSpan(link) {

        override fun onClick(widget: View) {
            Log.d(TAG, "onClick() called with: widget = $widget")
            callback.onOpenLink(link)
            handle()
        }

        abstract fun handle()

        class Medium(
            private val articleIndex: Int,
            private val title: String,
            private val feedSection: String,
            callback: AdapterCallback,
            link: String
        ) : ClickSpan(callback, link) {

            // Reports the medium link with the article index and feed section captured when the
            // span was built.
            override fun handle() {
                AnalyticsUtils.hitTitleFeed(link, articleIndex, "click", "feed", title, feedSection)
            }
        }

        class Author(
            private val author: String,
            private val articleIndex: Int,
            private val feedSection: String,
            callback: AdapterCallback,
            link: String
        ) : ClickSpan(callback, link) {

            override fun handle() {
                AnalyticsUtils.hitAuthorFeed(
                    author,
                    if (link.startsWith("http", true)) {
                        link
                    } else {
                        "http://$link"
                    },
                    "click",
                    "feed",
                    articleIndex,
                    feedSection,
                    link
                )
            }
        }
    }

    /**
     * Concrete adapter that edits the list. Each change copies the current list, modifies the copy
     * and passes it to asyncListDiffer.b. It also records cursors for the main and the local feed.
     */
    class Adapter(
        callback: AdapterCallback,
        adCache: SparseArray<Ad>,
        advertVisibilityScrollListener: AdvertVisibilityScrollListener
    ) : DiffUtilAdapter(callback, adCache, advertVisibilityScrollListener) {

        /**
         * Non-null cursors added by updateContainingCursors. Being a set, it keeps a repeated
         * cursor only once.
         */
        var cursors = HashSet<String>()

        var localCursors = HashSet<String>()

        /**
         * Inserts at an adapter position without recomputing the ad placeholders. A position past
         * the end throws IndexOutOfBoundsException.
         */
        fun add(item: Any, position: Int) {
            val dataCopy = asyncListDiffer.f.toMutableList()
            dataCopy.add(position, item)
            asyncListDiffer.b(dataCopy, null)
        }

        fun addAll(items: List<Any>, promo: Boolean) {
            // Users for whom UserProvider reports isSbrUser get no ad placeholders. Without a
            // context the value is false, so placeholders are inserted.
            val isSbrUser = callback.context?.let {
                UserProvider.getUserProvider(it)
            }?.isSbrUser ?: false

            // An empty batch changes nothing. This also keeps take(10).last() below from running
            // on an empty list.
            if (items.isEmpty()) return
            // Old Int placeholders are removed first, so the grouping is recomputed over old and
            // new elements together. That keeps one ad after every third content element, wherever
            // the previous batch ended.
            val dataCopy = asyncListDiffer.f.filter { it !is Int }.toMutableList()

            dataCopy.addAll(items)

            // The tenth content element, or the last one when there are fewer than ten. The promo
            // box is inserted just before it.
            val promoAnchor = dataCopy.take(10).last()

            // Every full group of three items is followed by an ad placeholder
            val dataWithAds = if (!isSbrUser) {
                // Seven elements a to g become a, b, c, 4, d, e, f, 4, g, with placeholders at
                // positions 3 and 7, every fourth row as AD_INTERVAL expects. A trailing group of
                // one or two gets no placeholder until more elements arrive. Promo boxes count as
                // content in this grouping.
                dataCopy.chunked(3).flatMap { chunk ->
                    if (chunk.size == 3) {
                        chunk.toMutableList().apply { add(4) }
                    } else {
                        chunk
                    }
                }
            } else {
                dataCopy
            }

            // Looked up after the placeholders are inserted, so the promo goes in front of the
            // anchor at its shifted index. indexOf finds the first equal element.
            val promoIndex = dataWithAds.indexOf(promoAnchor)
            // No new promo is added when the anchor itself is a promo box, as happens when an
            // earlier promo is the tenth content element.
            if (promo && promoAnchor !is LocalItemsResponse.BoxPromo) {
                val dataTemp = dataWithAds.toMutableList()
                dataTemp.add(promoIndex, LocalItemsResponse.BoxPromo(DiffUtilAdapter.MUNIPOLIS_TITLES.random()))
                asyncListDiffer.b(dataTemp, null)
            } else {
                asyncListDiffer.b(dataWithAds, null)
            }
        }

        /**
         * Removes the first element equal to item. Every ad placeholder is the Int 4, so passing 4
         * removes the first ad slot. The placeholders are not regrouped afterwards.
         */
        fun remove(item: Any) {
            asyncListDiffer.f.toMutableList().apply {
                this.remove(item)
                asyncListDiffer.b(this, null)
            }
        }

        /**
         * Runs in order: the IAdvertVideoAdapter reset first, then both cursor sets. Next the list
         * is passed as null to asyncListDiffer.b. Cached ad frames are then detached from their
         * holders before the map and adCache are emptied.
         */
        override fun clear() {
            super.clear()
            cursors.clear()
            localCursors.clear()
            asyncListDiffer.b(null, null)
            advertFrames.values.forEach {
                with(Feed) { it.removeFromParent() }
            }
            advertFrames.clear()
            adCache.clear()
        }

        fun updateContainingCursors(cursor: String?) {
            // A null cursor is ignored.
            if (cursor != null) {
                cursors.add(cursor)
            }
        }

        fun updateContainingLocalCursors(cursor: String?) {
            // Same rule as updateContainingCursors, applied to localCursors.
            localCursors.run {
                if (cursor != null) {
                    add(cursor)
                }
            }
        }
    }

    /**
     * Returns the model only when it is a FeedResponse.Item, otherwise null. getLocalTag does the
     * same for local items, so callers that accept both try one after the other.
     */
    private fun getTag(v: View?): FeedResponse.Item? {
        return Recycler2Utils.getTag(v) as? FeedResponse.Item
    }

    private fun getTagAd(v: View?): Ad? {
        return Recycler2Utils.getTag(v) as? Ad
    }

    private fun getLocalTag(v: View?): LocalItemsResponse.Item? {
        return Recycler2Utils.getTag(v) as? LocalItemsResponse.Item
    }

    /**
     * For any non-array element Objects.deepEquals reduces to equals, so both checks give the same
     * answer. All Int 4 placeholders count as the same item.
     */
    class DiffUtilItemCallbackImpl : A20<Any>() {
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return Objects.deepEquals(oldItem, newItem)
        }

        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem == newItem
        }
    }
}
