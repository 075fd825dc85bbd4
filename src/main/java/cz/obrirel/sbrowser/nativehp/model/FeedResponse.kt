/*
 * Models a feed response as nested immutable data classes (response, data, posts, items and their
 * tags, media, source and restriction parts) that can be written to and restored from an Android
 * Parcel. Each writeToParcel writes its fields in a fixed order, and the matching CREATOR reads
 * them back in exactly that order. A nullable nested object or list is preceded by an int flag, 0
 * for null and 1 for present, and a list then carries its size before its elements. Item adds
 * lookups derived from its tags, source and type, such as the homepage URL, the title and the zone
 * name, and turns a post's video into player Media with analytics and advert positions. isCached
 * returns a copy of a response with the cached flag set on every item.
 */
package cz.obrirel.sbrowser.nativehp.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import cz.obrirel.common.user.SznUserProvider
import cz.obrirel.exo2.iface.ImageListener
import cz.obrirel.exo2.iface.Media
import cz.obrirel.exo2.model.DefaultSznExo2Analytics
import cz.obrirel.exo2.model.DefaultSznExo2Media
import cz.obrirel.exo2.model.DefaultSznExo2MediaArtSource
import cz.obrirel.exo2.model.DefaultSznExo2NotificationMedia
import cz.obrirel.sbrowser.nativehp.NativeHpFragment
import cz.obrirel.sbrowser.nativehp.advert.VideoAdvertConfigurator
import cz.obrirel.sbrowser.nativehp.glide.GlideUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.util.concurrent.TimeUnit

/**
 * Feed response entity with parcelable models of its posts.
 */
@Keep
data class FeedResponse(
    val errors: String? = null,
    val data: Data? = null
) : IModel {

    /**
     * Writes errors first, then a presence flag for data. createFromParcel reads in the same
     * order, so reordering either side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(errors)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returns 0 because none of the fields in this tree carry file descriptors.
     */
    override fun describeContents(): Int =
        0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FeedResponse> = object : Parcelable.Creator<FeedResponse> {

            // Reads errors, then the data flag: 0 yields null data, and any other value means a
            // Data record follows.
            override fun createFromParcel(parcel: Parcel) =
                FeedResponse(
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Data.CREATOR.createFromParcel(parcel)
                    }
                )

            override fun newArray(size: Int): Array<FeedResponse?> =
                arrayOfNulls(size)
        }

        /**
         * Returns a copy whose items are all flagged with [cached].
         */
        @JvmStatic
        fun FeedResponse.isCached(cached: Boolean): FeedResponse =
            this.copy(
                data = this.data?.copy(
                    posts = this.data.posts?.copy(
                        items = this.data.posts.items?.map { it.copy(cached = cached) }
                    )
                )
            )
    }

    /**
     * Video portal details attached to a post's meta. toMedia uses serviceName for the analytics
     * section name, dotId as the vpid, and advertEnabled to allow or block adverts.
     */
    data class VideoPortal(
        val serviceName: String?,
        val advertEnabled: Boolean,
        val dotId: String?
    ): IModel {

        /**
         * advertEnabled is stored as an int, 1 for true and 0 for false. The reader treats any
         * non-zero value as true.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(serviceName)
            parcel.writeInt(if (advertEnabled) 1 else 0)
            parcel.writeString(dotId)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<VideoPortal> {
            override fun createFromParcel(parcel: Parcel): VideoPortal {
                return VideoPortal(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<VideoPortal?> {
                return arrayOfNulls(size)
            }
        }

        override fun toString(): String =
            "VideoPortal(" +
                    "serviceName=$serviceName, " +
                    "advertEnabled=$advertEnabled, " +
                    "dotId=$dotId" +
                    ")"
    }

    /**
     * Per-post metadata. discussion is always present, while foreign and videoPortal are optional,
     * so only those two get a presence flag in the parcel.
     */
    @Keep
    data class Meta(
        val discussion: Discussion,
        val foreign: Foreign?,
        val videoPortal: VideoPortal?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            discussion.writeToParcel(parcel, flags)
            if (foreign == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                foreign.writeToParcel(parcel, flags)
            }

            if (videoPortal == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                videoPortal.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Meta> {
            override fun createFromParcel(parcel: Parcel): Meta {
                // Reads discussion without a flag because writeToParcel always writes it, then
                // reads one flag-guarded block each for foreign and videoPortal.
                return Meta(
                    Discussion.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else Foreign.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else VideoPortal.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<Meta?> =
                arrayOfNulls(size)
        }
    }

    /**
     * permalink and canonical are private, so callers reach them only through getCanonicalString,
     * while url stays public.
     */
    @Keep
    data class Discussion(
        private val permalink: String?,
        private val canonical: String?,
        val url: String?
    ) : IModel {

        /**
         * Prefers permalink and falls back to canonical only when permalink is null. An empty
         * permalink is still returned as it is.
         */
        fun getCanonicalString(): String? =
            permalink ?: canonical

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(permalink)
            parcel.writeString(canonical)
            parcel.writeString(url)
        }

        override fun describeContents(): Int =
            0

        override fun toString(): String =
            "Discussion(" +
                    "permalink=$permalink, " +
                    "canonical=$canonical, " +
                    "url=$url" +
                    ")"

        companion object CREATOR : Parcelable.Creator<Discussion> {

            override fun createFromParcel(parcel: Parcel) =
                Discussion(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Discussion?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Three optional strings, written and read as plain nullable strings, so no presence flags are
     * needed.
     */
    @Keep
    data class Foreign(
        val description: String?,
        val language: String?,
        val title: String?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(description)
            parcel.writeString(language)
            parcel.writeString(title)
        }

        override fun describeContents(): Int =
            0

        override fun toString(): String =
            "Foreign(" +
                    "description=$description, " +
                    "language=$language, " +
                    "title=$title" +
                    ")"

        companion object CREATOR : Parcelable.Creator<Foreign> {

            override fun createFromParcel(parcel: Parcel) =
                Foreign(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Foreign?> =
                arrayOfNulls(size)
        }
    }

    /**
     * One page of feed items. The parcel keeps a null items list distinct from an empty one.
     */
    @Keep
    data class Posts(
        val cursor: String?,
        val feedRequestType: String? = null,
        val items: List<Item>?
    ) : IModel {

        /**
         * A null list writes a single 0. A present list writes 1, its size and then each item, so
         * an empty list comes back as an empty list, not as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cursor)
            parcel.writeString(feedRequestType)
            if (items == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(items.size)
                items.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        override fun describeContents(): Int =
            0

        override fun toString(): String =
            "Posts(" +
                    "cursor=$cursor, " +
                    "feedRequestType=$feedRequestType, " +
                    "items=$items" +
                    ")"

        companion object CREATOR : Parcelable.Creator<Posts> {
            override fun createFromParcel(parcel: Parcel) =
                Posts(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // Pre-sizes the list with the stored count and reads that many items. A
                        // count that did not match what was written would misalign every later
                        // read.
                        parcel.readInt().let { size ->
                            ArrayList<Item>(size).apply {
                                repeat(size) {
                                    add(Item.createFromParcel(parcel))
                                }
                            }
                        }
                    }
                )

            override fun newArray(size: Int): Array<Posts?> =
                arrayOfNulls(size)
        }
    }

    @Keep
    data class Item @JvmOverloads constructor(
        val publish: String,
        val id: String,
        val title: String,
        val ccid: String? = null,
        val description: String,
        val postImage: PostImage?,
        val source: Source,
        val link: String,
        val meta: Meta,
        val video: PostVideo?,
        val abVariant: Int,
        val alg: List<String>,
        val requestId: String,
        val tags: List<Tag>?,
        val vertId: String,
        val vertAb: String,
        val type: Type?,
        val cached: Boolean = false,
        val restrictions: Restrictions? = null
    ) : IModel {

        /**
         * This order must match createFromParcel exactly: five strings, flagged postImage, source,
         * link, meta, flagged video, abVariant, alg, requestId, flagged tag list with size,
         * vertId, vertAb, flagged type, cached as 1 or 0, and flagged restrictions.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(publish)
            parcel.writeString(id)
            parcel.writeString(title)
            parcel.writeString(ccid)
            parcel.writeString(description)
            if (postImage == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                postImage.writeToParcel(parcel, flags)
            }
            source.writeToParcel(parcel, flags)
            parcel.writeString(link)
            meta.writeToParcel(parcel, flags)
            if (video == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                video.writeToParcel(parcel, flags)
            }
            parcel.writeInt(abVariant)
            // writeStringList stores the list with its own length, and createStringArrayList reads
            // it back on restore.
            parcel.writeStringList(alg)
            parcel.writeString(requestId)
            if (tags == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(tags.size)
                tags.forEach { it.writeToParcel(parcel, flags) }
            }
            parcel.writeString(vertId)
            parcel.writeString(vertAb)
            if (type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                type.writeToParcel(parcel, flags)
            }
            parcel.writeInt(if (cached) 1 else 0)
            if (restrictions == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                restrictions.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int =
            0

        /**
         * Returns the portal's dotId, or null when the meta has no video portal or the portal has
         * no dotId.
         */
        fun getVpid(): String? =
            meta.videoPortal?.dotId

        val videoPortalServiceName: String?
            get() =
                meta.videoPortal?.serviceName

        /**
         * Joins the link's authority, a '?' and the link's fragment into one string and parses it,
         * so name=value pairs in the fragment become the query. For a fragment such as
         * dop_source_zone_name=z, the result is z. Returns null when the link has no fragment or
         * the parameter is missing.
         */
        val dopZone: String?
            get() {
                val linkUrl = with(GlideUtils) { link.toUri() }
                val linkPart = linkUrl.authority
                val hashPart = linkUrl.fragment
                hashPart?.let {
                    // The fragment carries an encoded URL whose query holds dop_source_zone_name
                    with(GlideUtils) { "$linkPart?$hashPart".toUri() }.let {
                        return it.getQueryParameter("dop_source_zone_name")
                    }
                }
                return null
            }

        /**
         * Equality compares only id, abVariant, alg, requestId, vertId, vertAb and cached. Two
         * items with the same identifiers but a different title, tags or media compare equal,
         * while a copy with cached flipped does not.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Item

            if (id != other.id) return false
            if (abVariant != other.abVariant) return false
            if (alg != other.alg) return false
            if (requestId != other.requestId) return false
            if (vertId != other.vertId) return false
            if (vertAb != other.vertAb) return false
            if (cached != other.cached) return false

            return true
        }

        /**
         * Combines the same seven fields as equals with the usual 31 multiplier, so equal items
         * always share a hash code. A field added to one of the two methods must be added to the
         * other as well.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + abVariant
            result = 31 * result + alg.hashCode()
            result = 31 * result + requestId.hashCode()
            result = 31 * result + vertId.hashCode()
            result = 31 * result + vertAb.hashCode()
            result = 31 * result + cached.hashCode()
            return result
        }

        /**
         * Prints only id and title and leaves out the rest of the post.
         */
        override fun toString(): String =
            "Item(id='$id', title='$title')"

        /**
         * Takes the first present tag among show, playlist and publisher and uses its url. If no
         * such tag exists, or that tag has no url, it falls back to feedSourceUrl and finally the
         * site homepage. A show tag with a null url ends the tag search before the playlist or
         * publisher tag is tried.
         */
        val feedHomepageUrl: String?
            get() =
                (tagShow ?: tagPlaylist ?: tagPublisher)?.url ?: feedSourceUrl ?: source.site.homepageURL

        /**
         * Uses the label of the first present tag among show, playlist, publisher and
         * municipality, otherwise the site's title.
         */
        val feedTitle: String?
            get() =
                tagTitle ?: source.site.title

        /**
         * True when the type id equals the municipality constant or the type name is exactly
         * "local". A null type yields false.
         */
        val isMunicipality: Boolean
            get() =
                if (type?.id == ModelUtils.FEED_ITEM_TYPE_ID_MUNICIPALITY || "local".equals(type?.name)) {
                    true
                } else {
                    false
                }

        /**
         * Returns the first tag whose numeric type equals the medium-author constant, or null when
         * tags is null or no tag matches.
         */
        val tagMediumAuthor: Tag?
            get() =
                tags?.firstOrNull { it.type == ModelUtils.TAG_MEDIUM_AUTHOR }

        /**
         * Builds playable media for the post's video.
         * @param canShowPreview whether a restricted preview may be played
         * @param adsEnabled whether video adverts may be inserted
         * @return Media object, or null when the post has no video
         */
        fun toMedia(context: Context, canShowPreview: Boolean, adsEnabled: Boolean): Media? {
            // TextUtils.isEmpty treats a null video, a null spl and an empty spl alike, so any of
            // them makes the method return null.
            if (!TextUtils.isEmpty(video?.spl)) {
                val splUrl = video?.spl!!
                // Preview mode needs the caller's permission and a restriction status other than
                // REJECTED. Missing restrictions or a null status count as not rejected, so
                // canShowPreview true with no restrictions gives a preview.
                val isPreview = canShowPreview && restrictions?.restrictionResultStatus != PaidContent.REJECTED
                // Passes the context and this item to PostImageListener, which the notification
                // media is given as its current large icon source.
                val imageListenerCallback = PostImageListener(context, this)
                // The artwork URL is set only when the post has an image; otherwise the art source
                // is built without one.
                val mediaArtSource = DefaultSznExo2MediaArtSource.Builder()
                    .apply { postImage?.let { setMediaArtworkUrl(Uri.parse(it.url)) } }
                    .build()
                val notificationMedia = DefaultSznExo2NotificationMedia.Builder(title)
                    .setCurrentLargeIcon(imageListenerCallback)
                    .build()
                // The section name is the portal service name with spaces turned into hyphens, so
                // "Video Portal" becomes "Video-Portal", or an empty string when there is no
                // portal or name. Both the context id and the video id are the item id. The
                // dop_source_zone_name attribute falls back to "hpfeed.sznhp.box" when dopZone is
                // null.
                val analytics = DefaultSznExo2Analytics.Builder()
                    .setSectionName(videoPortalServiceName?.replace(' ', '-') ?: "")
                    .setVideoName(title)
                    .setVideoType("")
                    .setPip { false }
                    .setContextId(id)
                    .setVideoId(id)
                    .setService("sbrowser")
                    .setMmid(video.mmid)
                    .setCcid(ccid)
                    .setRestrictionTypes(restrictions?.restrictionTypes)
                    .setContentProductIds(restrictions?.contentProductIds)
                    .setRestrictionResultStatus(restrictions?.restrictionResultStatus?.name?.lowercase())
                    .setRestrictionResultReason(restrictions?.restrictionResultReason)
                    .setRestrictedPreview(video.restrictedPreview)
                    .also {
                        // setVpid is called only when the portal has a dotId and is skipped
                        // otherwise.
                        getVpid()?.let { vpid -> it.setVpid(vpid) }
                    }
                    .addCustomAttribute(
                        Pair("vert_ab", vertAb),
                        Pair("vert_id", vertId),
                        Pair("req_id", requestId)
                    )
                    .addCustomAttribute(
                        Pair("dop_source_zone_name", dopZone ?: "hpfeed.sznhp.box")
                    )
                    .build()

                // setMediaArtSource and the setters after it are chained with ?., and the elvis
                // returns null from toMedia if any step yields null, so no partly configured
                // builder is used.
                val mediaBuilder = DefaultSznExo2Media.Builder(splUrl)
                    .setMediaArtSource(mediaArtSource)
                    ?.setNotificationMedia(notificationMedia)
                    ?.setAnalytics(analytics)
                    ?.setUserParameters(SznUserProvider.getInstance(context).getUserParamsForPlayer())
                    ?: return null

                // Only in preview mode is NativeHpFragment.PREVIEW_START passed as the preview
                // duration in milliseconds.
                if (isPreview) {
                    mediaBuilder.setPreviewDurationMs(NativeHpFragment.PREVIEW_START)
                }

                // Adverts are added only when adsEnabled is true and the portal does not disable
                // them. A missing videoPortal compares as null, which is not false, so posts
                // without portal data still allow adverts.
                if (meta.videoPortal?.advertEnabled != false && adsEnabled) {
                    // The video length is stored in seconds and is converted to milliseconds
                    // before the positions are generated, so 90 becomes 90000. isPreview is passed
                    // through as well.
                    val rawSplitAdPositions =
                        VideoAdvertConfigurator.INSTANCE.generateVideoAdPositions(
                            this,
                            TimeUnit.SECONDS.toMillis(video.length.toLong()),
                            isPreview
                        )

                    mediaBuilder.addAdvertPositions(rawSplitAdPositions)
                }

                return mediaBuilder.build()
            }
            return null
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            /**
             * Reads fields in the same order writeToParcel wrote them. Each flag read decides
             * whether the nested object follows, and the tag list reads its size before the tags.
             */
            override fun createFromParcel(parcel: Parcel) =
                Item(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        PostImage.createFromParcel(parcel)
                    },
                    Source.createFromParcel(parcel),
                    parcel.readString()!!,
                    Meta.createFromParcel(parcel),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        PostVideo.createFromParcel(parcel)
                    },
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt().let { size ->
                            ArrayList<Tag>(size).apply {
                                repeat(size) {
                                    add(Tag.createFromParcel(parcel))
                                }
                            }
                        }
                    },
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Type.createFromParcel(parcel)
                    },
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Restrictions.createFromParcel(parcel)
                    }
                )

            override fun newArray(size: Int): Array<Item?> =
                arrayOfNulls(size)
        }

        /**
         * Feed URL of the post's source, or null when none is usable.
         * @return Feed URL for given source.
         */
        private val feedSourceUrl: String?
            get() {
                // For sites flagged isSeznam, the checks run in order: show tag for video items,
                // then author-medium tag URL, then district tag, then homepage. Any other site
                // uses the slug rules below.
                return if (source.site.isSeznam) {
                    // Takes the show value of the first tag whose typeName is show. A null value
                    // skips the video check that follows.
                    val show = tags?.firstOrNull { tag -> tag.typeName == "show" }?.show

                    show?.let {
                        // For video or video_autoplay items with a show value, this returns at
                        // once, with null when the value is blank, so the later checks are not
                        // reached.
                        if (type?.name == "video" || type?.name == "video_autoplay") {
                            return getFeedSourceUrlOrNull(it)
                        }
                    }

                    // The author-medium URL is trimmed before use. A URL that is blank after
                    // trimming returns null without trying the later rules.
                    val authorMediumUrl = tags?.firstOrNull { tag -> tag.typeName == "authorMedium" }?.url
                    when {
                        (tags?.any { tag -> tag.typeName == "authorMedium" } ?: false) && authorMediumUrl != null -> {
                            return getFeedSourceUrlOrNull(
                                authorMediumUrl.trim()
                            )
                        }
                        else -> {
                            // Any district tag sends the item to the source page built from
                            // source.id.
                            if (tags?.any { tag -> tag.typeName == "district" }
                                    ?: false) {
                                val id = source.id
                                return getFeedSourceUrlOrNull("https://portal.example/zdroj/$id")
                            }
                        }
                    }
                    // Falls back to the site homepage, or to null when the homepage is blank.
                    getFeedSourceUrlOrNull(source.site.homepageURL)
                } else {
                    // Other sites look for a slug on the first municipality tag, then the first
                    // medium tag, then the first source tag. The lookup moves on only when the
                    // earlier tag is missing or its slug is null.
                    var slug =
                        tags?.firstOrNull { tag -> tag.typeName == "municipality" }?.slug
                    if (slug == null) {
                        slug = tags?.firstOrNull { tag -> tag.typeName == "medium" }?.slug
                    }
                    if (slug == null) {
                        slug = tags?.firstOrNull { tag -> tag.typeName == "source" }?.slug
                    }

                    // A non-empty slug builds a tag page URL. A null or empty slug uses the source
                    // page when source.id is non-empty, so slug null with id "42" gives the source
                    // page ending in 42. The homepage is used only when both slug and id are
                    // missing.
                    if (slug != null && slug.isNotEmpty()) {
                        return getFeedSourceUrlOrNull("https://portal.example/stitek/$slug")
                    } else {
                        val id = source.id
                        if (id.isNotEmpty()) {
                            return getFeedSourceUrlOrNull("https://portal.example/zdroj/$id")
                        }
                    }
                    getFeedSourceUrlOrNull(source.site.homepageURL)
                }
            }

        /**
         * Turns null, empty and whitespace-only strings into null and returns any other string
         * unchanged.
         */
        private fun getFeedSourceUrlOrNull(url: String?): String? {
            if (url == null || url.isBlank()) {
                return null
            }
            return url
        }

        /**
         * Each of these lookups returns the first tag whose numeric type matches its ModelUtils
         * constant, and null when tags is null or nothing matches.
         */
        private val tagPublisher: Tag?
            get() =
                tags?.firstOrNull { tag -> tag.type == ModelUtils.TAG_PUBLISHER }

        private val tagPlaylist: Tag?
            get() =
                tags?.firstOrNull { tag -> tag.type == ModelUtils.TAG_PLAYLIST }

        private val tagMunicipality: Tag?
            get() =
                tags?.firstOrNull { tag -> tag.type == ModelUtils.TAG_MUNICIPALITY }

        private val tagShow: Tag?
            get() =
                tags?.firstOrNull { tag -> tag.type == ModelUtils.TAG_SHOW }

        private val tagTitle: String?
            get() =
                (tagShow ?: tagPlaylist ?: tagPublisher ?: tagMunicipality)?.label

        /**
         * A Glide target that hands each loaded bitmap to the wrapped ImageListener. onLoadCleared
         * does nothing, so the listener is not told when the load is cleared.
         */
        class ImageListenerCustomTarget(private val imageListener: ImageListener): CustomTarget<Bitmap>() {

            override fun onLoadCleared(placeholder: Drawable?) {
                // ignored
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageListener.onImage(resource)
            }

        }
    }

    /**
     * type is the numeric kind compared against ModelUtils constants, while typeName is the string
     * kind that feedSourceUrl matches. label, typeName and iconUrl are read back with !!.
     */
    @Keep
    data class Tag(
        val label: String,
        val type: Int,
        val typeName: String,
        val iconUrl: String,
        val url: String?,
        val slug: String?,
        val show: String?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(label)
            parcel.writeInt(type)
            parcel.writeString(typeName)
            parcel.writeString(iconUrl)
            parcel.writeString(url)
            parcel.writeString(slug)
            parcel.writeString(show)
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Tag> {
            override fun createFromParcel(parcel: Parcel) =
                Tag(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Tag?> =
                arrayOfNulls(size)
        }
    }

    /**
     * spl is the stream URL given to the media builder in toMedia, and length is in seconds there.
     * restrictedPreview is a nullable Boolean forwarded to analytics.
     */
    @Keep
    data class PostVideo(
        val spl: String,
        val length: Int,
        val mmid: String?,
        val restrictedPreview: Boolean?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(spl)
            parcel.writeInt(length)
            parcel.writeString(mmid)
            // restrictedPreview takes up to two ints, a presence flag and then 1 or 0 for the
            // value, which keeps null distinct from false.
            if (restrictedPreview == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (restrictedPreview) 1 else 0)
            }
        }

        override fun describeContents(): Int =
            0

        override fun toString(): String =
            "PostVideo(" +
                    "spl=$spl, " +
                    "length=$length, " +
                    "mmid=$mmid, " +
                    "restrictedPreview=$restrictedPreview" +
                    ")"

        companion object CREATOR : Parcelable.Creator<PostVideo> {
            override fun createFromParcel(parcel: Parcel) =
                PostVideo(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<PostVideo?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Wraps posts behind the same 0/1 presence flag. FeedResponse.isCached copies through this
     * level when it marks items.
     */
    @Keep
    data class Data(
        val posts: Posts?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (posts == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                posts.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel) =
                Data(
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        Posts.createFromParcel(parcel)
                    }
                )

            override fun newArray(size: Int): Array<Data?> =
                arrayOfNulls(size)
        }
    }

    /**
     * allowComments and isSeznam are stored as ints. isSeznam selects which branch of
     * Item.feedSourceUrl runs.
     */
    @Keep
    data class Site(
        val allowComments: Boolean,
        val title: String,
        val iconURL: String,
        val iconOriginURL: String?,
        val homepageURL: String,
        val isSeznam: Boolean
    ) : IModel {

        /**
         * Returns iconURL; iconOriginURL is not consulted here.
         */
        fun getIcon(): String =
            iconURL

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (allowComments) 1 else 0)
            parcel.writeString(title)
            parcel.writeString(iconURL)
            parcel.writeString(iconOriginURL)
            parcel.writeString(homepageURL)
            parcel.writeInt(if (isSeznam) 1 else 0)
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Site> {
            override fun createFromParcel(parcel: Parcel) =
                Site(
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<Site?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Item.isMunicipality compares id with the municipality constant. Item compares name with
     * "local", "video" and "video_autoplay".
     */
    @Keep
    data class Type(
        val id: Int,
        val name: String?
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Type> {
            override fun createFromParcel(parcel: Parcel) =
                Type(
                    parcel.readInt(),
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<Type?> =
                arrayOfNulls(size)
        }
    }

    /**
     * site is written inline before id with no presence flag, since both are non-null.
     */
    @Keep
    data class Source(
        val site: Site,
        val id: String
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            site.writeToParcel(parcel, flags)
            parcel.writeString(id)
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Source> {

            override fun createFromParcel(parcel: Parcel) =
                Source(
                    Site.createFromParcel(parcel),
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<Source?> =
                arrayOfNulls(size)
        }
    }

    /**
     * A single image URL. toMedia uses it as the media artwork, and Item flags it in the parcel
     * because a post may lack an image.
     */
    @Keep
    data class PostImage(
        val url: String
    ) : IModel {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int =
            0

        override fun toString(): String =
            "PostImage(url=$url)"

        companion object CREATOR : Parcelable.Creator<PostImage> {
            override fun createFromParcel(parcel: Parcel) =
                PostImage(
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<PostImage?> = arrayOfNulls(size)
        }
    }

    /**
     * Paid-content restrictions. toMedia reads the status to decide on preview mode and forwards
     * all four fields to analytics, with the status name lowercased.
     */
    @Keep
    data class Restrictions(
        val restrictionTypes: List<String>?,
        val restrictionResultStatus: PaidContent?,
        val restrictionResultReason: String?,
        val contentProductIds: List<String>?
    ): IModel {

        /**
         * The status is written by enum constant name and rebuilt with PaidContent.valueOf, so a
         * name that no longer matches a constant throws IllegalArgumentException on restore. Both
         * string lists keep null distinct from empty.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeStringList(restrictionTypes)
            if (restrictionResultStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(restrictionResultStatus.name)
            }
            parcel.writeString(restrictionResultReason)
            parcel.writeStringList(contentProductIds)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Restrictions> {
            override fun createFromParcel(parcel: Parcel) =
                Restrictions(
                    parcel.createStringArrayList(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        PaidContent.valueOf(parcel.readString()!!)
                    },
                    parcel.readString(),
                    parcel.createStringArrayList()
                )

            override fun newArray(size: Int): Array<Restrictions?> = arrayOfNulls(size)
        }
    }
}
