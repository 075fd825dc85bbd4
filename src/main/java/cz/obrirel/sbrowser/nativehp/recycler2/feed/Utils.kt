/*
 * Binds rows of a feed list onto their view holders: adverts, a municipality promo card, and feed
 * articles in two layouts. Both article layouts first call bindFeed for the shared parts (source
 * line, title, publish age, counters and click handlers), then load their own images through the
 * same Glide request manager. State is kept as tags on the item view (the item model and the feed
 * section) and in holder fields (link, title, position), which bindReadLaterLike and the
 * long-click handlers read back later. Because of that, bindReadLaterLike expects bindFeed to have
 * run on the holder first. ClickSpan turns parts of the source line into links that open through
 * the adapter callback and log analytics, and BlurTarget sets a blurred bitmap as a view's
 * background.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.feed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.icu.text.RelativeDateTimeFormatter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.SparseArray
import android.view.View
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import cz.obrirel.ads.model.Ad
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.nativehp.advert.Advertisement
import cz.obrirel.sbrowser.nativehp.analytics.AnalyticsUtils
import cz.obrirel.sbrowser.nativehp.glide.BlurUtil
import cz.obrirel.sbrowser.nativehp.model.FeedResponse
import cz.obrirel.sbrowser.nativehp.model.HolderItemViewTagModel
import cz.obrirel.sbrowser.nativehp.model.ModelUtils
import cz.obrirel.sbrowser.nativehp.munipolis.response.LocalItemsResponse
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.text.LabelBackgroundSpan
import java.time.Duration
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale
import java.util.Objects

object Utils {

    const val ADVERT = 1
    const val RELOAD_ADVERT = 3
    const val MUNICIPALITY_PROMO = 2

    const val VISIBLE_PERCENTAGE_THRESHOLD = 0.75f

    /**
     * Cached remote-config flag. It stays null until isVideoAdsEnable first runs; after that, the
     * stored value is returned and remote config is not read again for the life of the process.
     */
    private var VIDEO_ADS_ENABLED: Boolean? = null

    private val TAG = Utils::class.java.canonicalName
    /**
     * The formatter is fixed to the Czech locale, so the relative time labels are Czech whatever
     * the device locale is.
     */
    private val FORMATTER = RelativeDateTimeFormatter.getInstance(Locale("cs", "CZ"))
    /**
     * Zone used for "now" when the age of a post is measured.
     */
    private val ZONE_ID = ZoneId.of("Europe/Prague")
    /**
     * Pool of promo titles; bind picks one at random for each holder that has no title yet.
     */
    private val MUNICIPALITY_TITLES = listOf(
        R.string.munipolis_box_promo_title_1,
        R.string.munipolis_box_promo_title_2,
        R.string.munipolis_box_promo_title_3,
        R.string.munipolis_box_promo_title_4,
        R.string.munipolis_box_promo_title_5,
    )

    /**
     * Uses the cached flag if one is set; otherwise it reads the remote-config key and stores the
     * result. A false result is stored as well, so later calls also skip remote config.
     */
    @JvmStatic
    fun isVideoAdsEnable() = (VIDEO_ADS_ENABLED ?: FirebaseRemoteConfig.getInstance().getBoolean("video_ads_enabled_android")).also {
        VIDEO_ADS_ENABLED = it
    }

    @JvmStatic
    fun bind(vh: VH.Advert, position: Int, adapterCallback: AdapterCallback, cache: SparseArray<Ad>, forceLoad: Boolean) {
        // A holder without an advert frame is left untouched and gets no scroll listener.
        val frame = vh.advertFrame ?: return
        // Only adapter position 3 passes true as the fourth argument; the meaning of that flag and
        // of the two false flags is defined in Advertisement.bind.
        Advertisement.bind(
            vh.itemView,
            frame,
            vh.adLabel,
            position == 3,
            false,
            false,
            vh.layoutPosition,
            vh.advertPlayerManager,
            adapterCallback,
            cache,
            null,
            forceLoad,
        )
        // Runs after Advertisement.bind, so the scroll listener is attached to a frame that has
        // already been bound for this position.
        frame.linkParentAdvertScrollListener(vh)
    }

    @JvmStatic
    fun bind(vh: VH.MunicipalityPromo, adapterCallback: AdapterCallback) {
        // The close button is shown in every feed section except "all".
        val showCloseButton = !adapterCallback.getFeedSection().equals("all")
        // Empty text means the holder has never been given a title. A holder that already has one
        // keeps it, so the title does not change each time the same holder is rebound.
        if (TextUtils.isEmpty(vh.text.text)) {
            val id = MUNICIPALITY_TITLES.random()
            vh.text.setText(id)
            vh.itemView.setTag(R.id.view_holder_item_view_model, LocalItemsResponse.BoxPromo(id, showCloseButton))
        } else {
            // On rebind only showClose is refreshed. If the tag is missing or is not a BoxPromo,
            // the safe cast gives null and the tag is set to null.
            val model = vh.itemView.getTag(R.id.view_holder_item_view_model) as? LocalItemsResponse.BoxPromo
            vh.itemView.setTag(R.id.view_holder_item_view_model, model?.copy(showClose = showCloseButton))
        }
        // The click listener is replaced on every bind, so a holder never has more than one promo
        // handler.
        vh.button.setOnClickListener { adapterCallback.onBoxPromoItemClicked() }
    }

    @JvmStatic
    fun bindFeed(vh: VH.Feed, item: FeedResponse.Item?, adapterCallback: AdapterCallback, position: Int, data: List<*>, glide: RequestManager) {
        val context = vh.itemView.context
        // Vote and read-later state are both keyed by the article link. With no item, both count
        // as not set, and the like tint falls back to primary_2.
        val vote = item?.link?.let { adapterCallback.getVote(it) }
        val isLiked = vote?.isUserLikeUpvote == true
        val isReadLater = item?.link?.let { adapterCallback.isReadLater(it) } == true
        val likeColor = context.getColor(if (isLiked) R.color.red_1 else R.color.primary_2)
        // The comment count is looked up by the canonical string of the discussion metadata, not
        // by the link.
        val comment = item?.meta?.discussion?.getCanonicalString()?.let { adapterCallback.getComment(it) }

        // Clearing earlier loads first stops a recycled holder from showing an image that arrives
        // late from its previous item.
        glide.clear(vh.sourceIcon)
        glide.clear(vh.postImage)

        // Tag read back by bindReadLaterLike to find this item's link again.
        vh.itemView.setTag(R.id.view_holder_item_view_model, item)
        vh.itemView.setOnLongClickListener {
            // Returning false for a null item leaves the long press unconsumed. The lambda passed
            // to onLongClick notifies the holder's adapter of a change at its current position,
            // with the (index, state) pair as the payload.
            return@setOnLongClickListener if (item != null) {
                adapterCallback.onLongClick(
                    HolderItemViewTagModel(
                        link = item.link,
                        title = item.title,
                        isReadLater = isReadLater,
                        isLikeUpvote = isLiked,
                        positionInAdapter = position,
                        layoutPosition = vh.layoutPosition,
                        isBox = false,
                        articleIndex = position,
                        idxBox = null,
                        box = null,
                        boxArticleCount = null,
                        feedSection = adapterCallback.getFeedSection(),
                    ),
                ) { index, state ->
                    vh.bindingAdapter?.notifyItemChanged(vh.bindingAdapterPosition, index to state)
                }
                true
            } else {
                false
            }
        }
        val tagAuthor = item?.tagMediumAuthor
        // Author variant: the source line reads "label na site title", and the two names are
        // separate clickable spans.
        if (item != null && tagAuthor != null) {
            // Removes any click listener on the title view itself, so taps on the text go to the
            // spans.
            vh.sourceTitle.setOnClickListener(null)
            val sb = SpannableStringBuilder()
            // Example: label "A" and site title "B" give "A na B" (length 6). The author span
            // covers 0 to 1 and the medium span covers 6 - 1 = 5 to 6.
            val strings = arrayOf(tagAuthor.label, " na ", item.source.site.title)
            sb.append(strings[0])
            sb.append(strings[1])
            sb.append(strings[2])
            // When the author tag has no URL, the author span opens the site homepage instead.
            var url = tagAuthor.url
            if (url == null) {
                url = item.source.site.homepageURL
            }
            val articleIndex = position
            val feedSection = adapterCallback.getFeedSection()
            val color = context.getColor(R.color.primary_1)
            val spanAuthor = ClickSpan.Author(
                author = tagAuthor.label,
                articleIndex = articleIndex,
                feedSection = feedSection,
                color = color,
                callback = adapterCallback,
                link = url,
            )
            val spanMedium = ClickSpan.Medium(
                articleIndex = articleIndex,
                title = item.source.site.title,
                feedSection = feedSection,
                color = color,
                callback = adapterCallback,
                link = item.source.site.homepageURL,
            )
            // The author span always starts at 0 because the label is appended first.
            sb.setSpan(spanAuthor, 0, tagAuthor.label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // The end of the builder is used because the site title was appended last, so the last
            // title.length characters are exactly the title.
            sb.setSpan(spanMedium, sb.length - item.source.site.title.length, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod, taps on the TextView would never reach
            // ClickSpan.onClick.
            vh.sourceTitle.movementMethod = LinkMovementMethod.getInstance()
            vh.sourceTitle.text = sb

            // An empty or null author icon URL falls back to the site object as the Glide model,
            // the same model used for the plain source icon below.
            val icon = glide.load(if (TextUtils.isEmpty(tagAuthor.iconUrl)) item.source.site else tagAuthor.iconUrl)
            icon.placeholder(R.drawable.no_image_favicon).into(vh.sourceIcon)
        } else {
            // Without an author tag, the first tag whose type is in INTERESTED_TAGS takes over the
            // header (feed title and the tag's icon). Otherwise the site title and site icon are
            // shown.
            val tag = item?.tags?.find { ModelUtils.INTERESTED_TAGS.contains(it.type) }
            if (tag != null) {
                vh.sourceTitle.text = item?.feedTitle
                glide.load(tag).placeholder(R.drawable.no_image_favicon).into(vh.sourceIcon)
            } else {
                vh.sourceTitle.text = item?.source?.site?.title
                glide.load(item?.source?.site).placeholder(R.drawable.no_image_favicon).into(vh.sourceIcon)
            }
        }
        val spl = item?.video?.spl
        // Whether spl is present decides if the item is a video; the player and the play overlay
        // are shown or hidden together.
        val visibility = if (spl == null) View.GONE else View.VISIBLE
        vh.player.visibility = visibility
        vh.playOverlay.visibility = visibility
        vh.readLaterLike.setLike(isLiked)
        vh.readLaterLike.setReadLater(isReadLater)

        val sb = SpannableStringBuilder()
        if (item?.video?.spl != null) {
            val bgColor = context.getColor(R.color.red_1)
            val strokeColor = context.getColor(R.color.red_2)
            // Prefixes the title with a "VIDEO" label span and a space. The flag 17 is the value
            // of Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            sb.append("VIDEO", LabelBackgroundSpan(context, bgColor, strokeColor), 17).append(' ')
        }
        // The restriction status is passed to the title view together with the text.
        vh.postTitle.setText(sb.append(item?.title), item?.restrictions?.restrictionResultStatus)
        // Relative "time ago" label for the publish date
        try {
            // ISO_OFFSET_DATE_TIME reads the offset and the parsed time keeps it, so
            // "10:00+00:00" counts as 11:00 or 12:00 in Prague.
            val post = ZonedDateTime.parse(item?.publish ?: "", DateTimeFormatter.ISO_OFFSET_DATE_TIME)
            // The duration runs from the publish time to the current time in Prague.
            var duration = Duration.between(post, ZonedDateTime.now(ZONE_ID))
            // Uses the largest unit with a whole count above zero, first days, then hours, then
            // minutes. Days are then rounded into years, months or weeks. Examples: 400 days is
            // 400/365 ≈ 1.10, which rounds to 1 year. 45 days is 45/30 = 1.5, which rounds to 2
            // months. 29 days is 29/7 ≈ 4.14, which gives 4 weeks. 3 days stays 3 days.
            when {
                duration.toDays() > 0 -> {
                    val time = duration.toDays()
                    val value = when {
                        time >= 365 -> FORMATTER.format(Math.round(1.0 * time / 365).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.YEARS)!!
                        time >= 30 -> FORMATTER.format(Math.round(1.0 * time / 30).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MONTHS)!!
                        time >= 7 -> FORMATTER.format(Math.round(1.0 * time / 7).toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.WEEKS)!!
                        else -> FORMATTER.format(time.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.DAYS)!!
                    }
                    vh.postPublish.text = value
                }
                // From 1 to 23 hours, the whole hours are shown, truncated: for example, 5 h 50
                // min shows as 5 hours.
                duration.toHours() > 0 -> {
                    val hours = duration.toHours()
                    val value = FORMATTER.format(hours.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.HOURS)!!
                    vh.postPublish.text = value
                }
                else -> {
                    // Anything under one hour lands here; 30 seconds, for example, shows as 0
                    // minutes.
                    var minutes = duration.toMinutes()
                    val value = FORMATTER.format(minutes.toDouble(), RelativeDateTimeFormatter.Direction.LAST, RelativeDateTimeFormatter.RelativeUnit.MINUTES)!!
                    vh.postPublish.text = value
                }
            }
        } catch (e: DateTimeParseException) {
            // Clearing the label stops a recycled holder from keeping the previous item's age when
            // the date cannot be parsed.
            vh.postPublish.text = null
        }
        // The foreign marker shows only when meta.foreign is present.
        vh.postForeign.visibility =
            if (item?.meta?.foreign == null) View.GONE else View.VISIBLE
        vh.postDescription.text = item?.description
        // The counts come from the bind-time lookups and may be null when no vote or comment data
        // is known.
        vh.likesButton.setCount(vote?.upvoteCount)
        vh.likesButton.setSelected(isLiked)
        vh.likesButton.setIconTint(likeColor)
        vh.discussionButton.setCount(comment?.count)
        // All of these handlers capture the non-null item and the bind position.
        if (item != null) {
            vh.itemView.setOnClickListener { v ->
                adapterCallback.onFeedItemClicked(item, v)
                AnalyticsUtils.hitArticleFeed(
                    host = item.link,
                    articleIndex = position,
                    method = "click",
                    source = "feed",
                    title = item.title,
                    feedSection = adapterCallback.getFeedSection(),
                    url = item.link,
                )
            }
            vh.sourceLayout.setOnClickListener {
                // A tap does nothing when the item has no feed homepage URL.
                val feedHomepageUrl = item.feedHomepageUrl ?: return@setOnClickListener
                adapterCallback.onOpenLink(feedHomepageUrl)
                AnalyticsUtils.hitTitleFeed(
                    host = feedHomepageUrl,
                    index = position,
                    method = "click",
                    source = "feed",
                    title = item.feedTitle.orEmpty(),
                    feedSection = adapterCallback.getFeedSection(),
                )
            }
            vh.cross.setOnClickListener { v -> adapterCallback.onLessOfContent(item, v) }
            vh.likesButton.setOnClickListener { v ->
                val currentVote = adapterCallback.getVote(item.link)
                val isLike = currentVote?.isUserLikeUpvote == true
                // Tags the button itself, so onLike can find the item from the clicked view.
                v.setTag(R.id.view_holder_item_view_model, item)
                adapterCallback.onLike(v, position)
                AnalyticsUtils.hitLikeFeed(
                    method = "click",
                    source = "feed",
                    set = !isLike,
                    host = item.link,
                    articleIndex = position,
                    url = item.link,
                    title = item.title,
                    feedSection = adapterCallback.getFeedSection(),
                )
            }
            vh.discussionButton.setOnClickListener {
                // Uses the discussion URL when there is one; otherwise the fallback URL is
                // formatted with the item id.
                val url = item.meta.discussion.url ?: "https://portal.example/komentare/%s".format(item.id)
                adapterCallback.onOpenLink(url)
                AnalyticsUtils.hitCommentsFeed(
                    host = item.link,
                    method = "click",
                    source = "feed",
                    articleIndex = position,
                    title = item.title,
                    url = item.link,
                    feedSection = adapterCallback.getFeedSection(),
                )
            }
            vh.playOverlay.setOnClickListener {
                vh.itemView.setTag(R.id.view_holder_item_view_model, item)
                // The callback gets only the FeedResponse.Item entries of the list, so adverts and
                // other row types are dropped. The view then switches from image and artwork to
                // the player.
                adapterCallback.onMediaPlay(vh, position, data.filterIsInstance<FeedResponse.Item>())
                vh.player.visibility = View.VISIBLE
                vh.postImage.visibility = View.GONE
                vh.playerArtWork.visibility = View.GONE
                vh.playOverlay.visibility = View.GONE
            }
            item.vertId
            Objects.toString(item.type)

            // These holder fields are what the long-click handler in bindReadLaterLike reads
            // later.
            with(vh) {
                articlePosition = position
                title = item.title
                link = item.link
            }
        }
        // Set for every bind, including a null item.
        vh.itemView.setTag(R.id.view_holder_item_view_feed_section, adapterCallback.getFeedSection())
    }

    @JvmStatic
    fun bindReadLaterLike(holder: VH.Feed, direction: Int, state: Boolean, position: Int, adapterCallback: AdapterCallback) {
        when (direction) {
            1 -> {
                val item = holder.itemView.getTag(R.id.view_holder_item_view_model) as? FeedResponse.Item
                // The upvote count comes from the callback's current vote for the link stored in
                // the item tag by bindFeed. With no tag, the count is null.
                val vote = item?.link?.let { adapterCallback.getVote(it) }
                val likeColor = if (state) R.color.red_1 else R.color.primary_2
                val likeIcon = if (state) R.drawable.ic_3_favorite_active else R.drawable.ic_3_favorite
                // The new state is stored in tags on the item view and on the like button, next to
                // the holder views themselves.
                holder.itemView.setTag(R.id.view_holder_item_view_is_like, state)
                holder.readLaterLike.setLike(state)
                holder.likesButton.setTag(R.id.view_holder_item_view_is_like, state)
                holder.likesButton.setCount(vote?.upvoteCount)
                holder.likesButton.setIcon(likeIcon)
                holder.likesButton.setIconTint(holder.itemView.context.getColor(likeColor))
            }
            2 -> {
                holder.itemView.setTag(R.id.view_holder_item_view_is_read_later, state)
                holder.readLaterLike.setReadLater(state)
            }
        }
        // The model is built from holder fields, not from the item. If bindFeed never set link or
        // title (for example, it bound a null item), the long press throws IllegalStateException.
        holder.itemView.setOnLongClickListener {
            adapterCallback.onLongClick(
                HolderItemViewTagModel(
                    link = holder.link ?: throw IllegalStateException(),
                    title = holder.title ?: throw IllegalStateException(),
                    isReadLater = holder.isReadLater,
                    isLikeUpvote = holder.isLike,
                    positionInAdapter = position,
                    layoutPosition = holder.layoutPosition,
                    isBox = false,
                    articleIndex = position,
                    idxBox = null,
                    box = null,
                    boxArticleCount = null,
                    feedSection = adapterCallback.getFeedSection(),
                ),
            ) { index, isSet ->
                holder.bindingAdapter?.notifyItemChanged(holder.bindingAdapterPosition, index to isSet)
            }
            return@setOnLongClickListener true
        }
    }

    /**
     * Link span whose target is opened through the adapter callback, after which handle runs the
     * subclass's analytics hit.
     */
    sealed class ClickSpan(
        val callback: AdapterCallback,
        val link: String,
    ) : URLSpan(link) {

        abstract fun handle();

        /**
         * super.onClick is not called, so URLSpan's own opening of the link never happens; the
         * link is opened only through the callback, and then handle runs.
         */
        override fun onClick(widget: View) {
            callback.onOpenLink(link)
            handle()
        }

        class Author(
            private val author: String,
            private val articleIndex: Int,
            private val feedSection: String,
            @ColorInt private val color: Int,
            callback: AdapterCallback,
            link: String,
        ) : ClickSpan(callback, link) {

            override fun handle() {
                AnalyticsUtils.hitAuthorFeed(
                    method = "click",
                    source = "feed",
                    host = link.takeIf { it.startsWith("http", true) }
                        ?: "http://$link",
                    articleIndex = articleIndex,
                    url = link,
                    author = author,
                    feedSection = feedSection,
                )
            }

            /**
             * Keeps the other default link styling, but uses the given color and drops the
             * underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }
        }

        class Medium(
            private val articleIndex: Int,
            private val title: String,
            private val feedSection: String,
            @ColorInt private val color: Int,
            callback: AdapterCallback,
            link: String,
        ) : ClickSpan(callback, link) {

            override fun handle() {
                // Logs the medium link as the host unchanged, with no scheme added.
                AnalyticsUtils.hitTitleFeed(
                    host = link,
                    index = articleIndex,
                    method = "click",
                    source = "feed",
                    title = title,
                    feedSection = feedSection,
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Glide target that blurs the loaded bitmap and sets it as the target view's background
     * instead of drawing it as content.
     */
    class BlurTarget(parent: View) : CustomViewTarget<View, Bitmap>(parent) {

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val bitmap = BlurUtil.blur(view.context, resource)
            view.background = BitmapDrawable(view.resources, bitmap)
        }

        /**
         * A failed load leaves the current background as it is; the municipality bind clears the
         * background itself when there is no image.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
        }

        /**
         * Clearing the request does not remove the background either, which is why the
         * municipality bind nulls it explicitly.
         */
        override fun onResourceCleared(placeholder: Drawable?) {
        }
    }

    @JvmStatic
    fun bind(vh: VH.Feed.Article, item: FeedResponse.Item?, adapterCallback: AdapterCallback, position: Int, data: List<*>) {
        val glide = Glide.with(vh.itemView)
        bindFeed(vh, item, adapterCallback, position, data, glide)
        // Video case: the artwork view shows the post image, while postImage is loaded too but
        // kept INVISIBLE, so it still takes up layout space.
        if (item?.video?.spl != null) {
            vh.playerArtWork.visibility = View.VISIBLE
            vh.postImage.visibility = View.INVISIBLE
            glide.load(item.postImage).into(vh.playerArtWork)
            glide.load(item.postImage).placeholder(R.drawable.no_image_feed_article).into(vh.postImage)
            return
        }
        // Image case: the artwork view is INVISIBLE rather than GONE, so it keeps its space.
        if (item?.postImage != null) {
            vh.postImage.visibility = View.VISIBLE
            vh.playerArtWork.visibility = View.INVISIBLE
            glide.load(item.postImage).placeholder(R.drawable.no_image_feed_article).into(vh.postImage)
            return
        }
        // With no video and no image, both views are GONE and take up no space.
        vh.postImage.visibility = View.GONE
        vh.playerArtWork.visibility = View.GONE
    }

    @JvmStatic
    fun bind(vh: VH.Feed.Municipality, item: FeedResponse.Item?, adapterCallback: AdapterCallback, position: Int, data: List<*>) {
        val glide = Glide.with(vh.itemView)
        bindFeed(vh, item, adapterCallback, position, data, glide)
        val postImage = vh.postImage
        // If the parent is not a View, the safe cast gives null and the blur is skipped.
        val overlay = postImage.parent as? View
        item?.postImage?.let {
            // fitCenter keeps the whole image visible, and the blurred background fills the area
            // it leaves empty.
            glide.load(it).apply(RequestOptions().fitCenter()).into(postImage)
            // Cancels any pending blur on the parent first, so an earlier item's blur cannot
            // arrive late. The bitmap is decoded at 160 by 90 so that the blur works on a small
            // image.
            overlay?.let { v ->
                glide.clear(v)
                // Blurred low-resolution copy of the image as the parent's background
                val request = glide.asBitmap().load(it).override(160, 90)
                request.into(BlurTarget(v))
            }
            // Shown only when an image URL exists.
            postImage.visibility = View.VISIBLE
        } ?: run {
            // Clears a pending blur load and a blurred background left over from an earlier item.
            overlay?.let { v -> glide.clear(v) }
            // Removes the blurred background of an earlier item, since BlurTarget never removes
            // it.
            overlay?.background = null
            postImage.visibility = View.GONE
        }
    }
}
