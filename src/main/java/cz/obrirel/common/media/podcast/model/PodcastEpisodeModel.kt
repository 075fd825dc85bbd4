/*
 * Holds one podcast episode and presents it to the player, progress and download code through the
 * media interfaces it implements. An instance is built in one of three ways: from an API JSON
 * object, from a stored media entity, or from a Parcel. Building from JSON with a non-null context
 * can also register saved listening progress with MediaProgressManager. The getters add sizing
 * queries to the episode and channel image URLs and build a discussion URL. writeToParcel and the
 * Parcel constructor must handle the fields in the same order.
 */
package cz.obrirel.common.media.podcast.model

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.like.model.Vote
import cz.obrirel.common.media.manager.IMediaPlaybackManager
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.ISeekableModel
import cz.obrirel.common.media.model.MediaProgressWrap
import cz.obrirel.common.media.offline.MediaProgressManager
import cz.obrirel.common.media.offline.db.MediaProgressEntity
import cz.obrirel.common.media.offline.db.IMediaEntity
import cz.obrirel.common.media.offline.model.IDownloadableMediaModel
import cz.obrirel.common.media.util.MediaUtils
import cz.obrirel.common.util.CommonUtil
import org.json.JSONArray
import org.json.JSONObject

class PodcastEpisodeModel : IDownloadableMediaModel, ISeekableModel, ISplittableModel<PodcastEpisodeModel> {

    override val splittableModelClass =  PodcastEpisodeModel::class

    var id: String? = null

    var slug: String? = null

    var title: String? = null

    var descriptionHtml: String? = null

    var duration: Long = 0

    var imageUrl: String? = null

    var publicationDate: Long = 0

    var channelId: String? = null

    var channelSlug: String? = null

    var channelTitle: String? = null

    var channelImageUrl: String? = null

    var channelAuthorName: String? = null

    var webCategories: MutableList<PodcastCategoryModel> = ArrayList()

    var episode: Int = 0

    var link: String? = null

    var permalink: String? = null

    var vote: Vote? = null

    var discussionUrl: String? = null

    var likeButtonUrl: String? = null

    var unlistenedSubscribed: Boolean = false

    /**
     * Given a null json, every field keeps its default. Top-level strings read with optString
     * become empty text rather than null when their key is missing. Channel fields become null
     * when there is no "channel" object.
     */
    constructor(json: JSONObject?, context: Context?) {
        json?.apply {
            id = optString("id")
            slug = optString("slug")
            title = optString("title")

            descriptionHtml = optString("description_html")

            // the API sends seconds, the model keeps milliseconds
            duration = optInt("duration") * 1000L
            // A missing or non-numeric episode number gives 0, the same value as the field's
            // default.
            episode = optInt("episode")

            imageUrl = optString("image_url")
            // Date parsing is done by MediaUtils' optDateTimeToLong extension, which run brings
            // into scope.
            publicationDate = MediaUtils.run { json.optDateTimeToLong("publication_date") }
            unlistenedSubscribed = optBoolean("unlistenedSubscribed")

            // Each channel read uses a safe call, so a missing channel object leaves all five
            // channel fields null instead of throwing.
            val channelObj = optJSONObject("channel")
            channelId = channelObj?.optString("id")
            channelSlug = channelObj?.optString("slug")
            channelTitle = channelObj?.optString("title")
            channelImageUrl = channelObj?.optString("image_url")
            channelAuthorName =
                channelObj?.optString("author_name")

            // Categories come from webCategories.edges[i].node. A missing path becomes an empty
            // array, so the loop runs zero times. Edges that are not objects or that lack a node
            // are skipped.
            val webCategoriesEdges = optJSONObject("webCategories")
                ?.optJSONArray("edges") ?: JSONArray()
            for (i in 0 until webCategoriesEdges.length()) {
                webCategoriesEdges.optJSONObject(i)?.optJSONObject("node")?.let {
                    webCategories.add(PodcastCategoryModel(it, context))
                }
            }
            link = optString("link")
            permalink = optString("permalink")
            // An empty or null value is stored as null, so discussionUrlFormatted returns null.
            discussionUrl = optString("discussionUrl").takeIf { !it.isNullOrEmpty() && !isNull("discussionUrl") }
            // Same rule as discussionUrl. The isNull check also rejects an explicit JSON null,
            // which optString would otherwise return as non-empty text.
            likeButtonUrl = optString("likeButtonUrl").takeIf { !it.isNullOrEmpty() && !isNull("likeButtonUrl") }
            // Progress is stored only when a context is given and the episode was started or
            // finished. An unplayed episode with progress 0 is not registered.
            context?.let {
                MediaProgressWrap(json, true).let { mediaProgressWrap ->
                    if (mediaProgressWrap.progress > 0 || mediaProgressWrap.finished) {
                        // Inside apply, this is the JSONObject, so the label is needed to pass the
                        // model being built.
                        MediaProgressManager.getInstance(context).setCurrentProgress(this@PodcastEpisodeModel, mediaProgressWrap)
                    }
                }
            }
        }
    }

    /**
     * Copies only the fields the entity stores. Slug, description, categories, links, vote and the
     * comment and like URLs keep their defaults, and no progress is looked up.
     */
    constructor(entity: IMediaEntity) {
        this.id = entity.mediaId
        this.title = entity.title
        this.duration = entity.duration
        this.imageUrl = entity.imageURL
        this.publicationDate = entity.publicationDate
        this.channelId = entity.originId
        this.channelTitle = entity.originTitle
        this.channelImageUrl = entity.originImageURL
        this.channelAuthorName = entity.originAuthor
    }


    /**
     * Reads must follow exactly the order in writeToParcel. Adding a field means changing both
     * methods at the same position.
     */
    constructor(parcel: Parcel) {
        id = parcel.readString()
        slug = parcel.readString()
        title = parcel.readString()
        descriptionHtml = parcel.readString()
        duration = parcel.readLong()
        imageUrl = parcel.readString()
        publicationDate = parcel.readLong()
        channelId = parcel.readString()
        channelSlug = parcel.readString()
        channelTitle = parcel.readString()
        channelImageUrl = parcel.readString()
        channelAuthorName = parcel.readString()
        // readList appends into the list that already exists, which is empty at this point.
        parcel.readList(webCategories, PodcastCategoryModel::class.java.classLoader)
        episode = parcel.readInt()
        link = parcel.readString()
        permalink = parcel.readString()
        vote = parcel.readParcelable(Vote::class.java.classLoader)
        discussionUrl = parcel.readString()
        likeButtonUrl = parcel.readString()
        // The boolean travels as one byte, with 1 for true and 0 for false.
        unlistenedSubscribed = parcel.readByte() != 0.toByte()
    }

    override val mediaTitle: String
        get() = title ?: ""

    override val mediaDuration: Long
        get() = duration

    /**
     * Built from JSON, a missing id becomes empty text, so this throws only when id is null, for
     * example with the default or a null read from a Parcel.
     */
    override val mediaId: String
        get() = id ?: throw NullPointerException("ID cannot be null!")

    /**
     * Uses the 800-pixel variant, which is null when imageUrl is null or empty.
     */
    override val mediaImageUrl: String?
        get() = square800ImageUrl

    override val originId: String
        get() = channelId ?: ""

    override val originTitle: String
        get() = channelTitle ?: ""

    override val originImageUrl: String?
        get() = originSquare800ImageUrl

    override val authorName: String
        get() = channelAuthorName ?: ""

    override val mediaType: Int
        get() = IMediaPlaybackManager.MEDIA_TYPE_PODCAST

    override val mediaPublicationDate: Long
        get() = publicationDate

    override val splittableModelId: String?
        get() = id

    /**
     * The stored value is URI-encoded into the path, so "a b" becomes
     * ".../discussion/a%20b?sentinel=<ms>". The sentinel is the current time, so two reads give
     * different strings. Returns null when discussionUrl is null.
     */
    val discussionUrlFormatted: String?
        get() = discussionUrl?.let {
            "https://comments.example/v3/podcasty/discussion/${Uri.encode(it)}?sentinel=${System.currentTimeMillis()}"
        }

    /**
     * Appends a fixed resize query to the raw URL and passes it to CommonUtil's schemed extension.
     * A null or empty base gives null, not a bare query string.
     */
    val square176ImageUrl: String?
        get() = if (imageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$imageUrl?fl=res,176,176,1|jpg,70".schemed() }

    val square400ImageUrl: String?
        get() = if (imageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$imageUrl?fl=res,400,400,1|jpg,70".schemed() }

    val square800ImageUrl: String?
        get() = if (imageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$imageUrl?fl=res,800,800,1|jpg,70".schemed() }

    override val baseImageUrl: String?
        get() = imageUrl

    /**
     * Channel counterparts of the episode image variants, following the same null-or-empty rule on
     * channelImageUrl.
     */
    val originSquare176ImageUrl: String?
        get() = if (channelImageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$channelImageUrl?fl=res,176,176,1|jpg,70".schemed() }

    val originSquare400ImageUrl: String?
        get() = if (channelImageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$channelImageUrl?fl=res,400,400,1|jpg,70".schemed() }

    val originSquare800ImageUrl: String?
        get() = if (channelImageUrl.isNullOrEmpty()) null else with(CommonUtil) { "$channelImageUrl?fl=res,800,800,1|jpg,70".schemed() }

    override val baseOriginImageUrl: String?
        get() = channelImageUrl

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every field, so two copies with the same id but a different unlistenedSubscribed or
     * vote are not equal. Category equality depends on PodcastCategoryModel's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PodcastEpisodeModel) return false
        if (duration != other.duration) return false
        if (episode != other.episode) return false
        if (publicationDate != other.publicationDate) return false
        if (unlistenedSubscribed != other.unlistenedSubscribed) return false
        if (imageUrl != other.imageUrl) return false
        if (channelImageUrl != other.channelImageUrl) return false
        if (id != other.id) return false
        if (slug != other.slug) return false
        if (title != other.title) return false
        if (channelId != other.channelId) return false
        if (channelSlug != other.channelSlug) return false
        if (channelTitle != other.channelTitle) return false
        if (channelAuthorName != other.channelAuthorName) return false
        if (webCategories != other.webCategories) return false
        if (link != other.link) return false
        if (permalink != other.permalink) return false
        if (vote != other.vote) return false
        if (discussionUrl != other.discussionUrl) return false
        if (likeButtonUrl != other.likeButtonUrl) return false
        if (descriptionHtml != other.descriptionHtml) return false
        return true
    }

    /**
     * Combines the same fields that equals compares, with null counting as 0, so equal models hash
     * alike. Because the fields are mutable, changing one after inserting the model into a hashed
     * collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = result * 31 + episode
        result = result * 31 + publicationDate.hashCode()
        result = result * 31 + unlistenedSubscribed.hashCode()
        result = result * 31 + (imageUrl?.hashCode() ?: 0)
        result = result * 31 + (channelImageUrl?.hashCode() ?: 0)
        result = result * 31 + (id?.hashCode() ?: 0)
        result = result * 31 + (slug?.hashCode() ?: 0)
        result = result * 31 + (title?.hashCode() ?: 0)
        result = result * 31 + (channelId?.hashCode() ?: 0)
        result = result * 31 + (channelSlug?.hashCode() ?: 0)
        result = result * 31 + (channelTitle?.hashCode() ?: 0)
        result = result * 31 + (channelAuthorName?.hashCode() ?: 0)
        result = result * 31 + webCategories.hashCode()
        result = result * 31 + (link?.hashCode() ?: 0)
        result = result * 31 + (permalink?.hashCode() ?: 0)
        result = result * 31 + (vote?.hashCode() ?: 0)
        result = result * 31 + (discussionUrl?.hashCode() ?: 0)
        result = result * 31 + (likeButtonUrl?.hashCode() ?: 0)
        result = result * 31 + (descriptionHtml?.hashCode() ?: 0)
        return result
    }

    /**
     * Field order here defines the Parcel layout the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(slug)
        parcel.writeString(title)
        parcel.writeString(descriptionHtml)
        parcel.writeLong(duration)
        parcel.writeString(imageUrl)
        parcel.writeLong(publicationDate)
        parcel.writeString(channelId)
        parcel.writeString(channelSlug)
        parcel.writeString(channelTitle)
        parcel.writeString(channelImageUrl)
        parcel.writeString(channelAuthorName)
        parcel.writeList(webCategories)
        parcel.writeInt(episode)
        parcel.writeString(link)
        parcel.writeString(permalink)
        parcel.writeParcelable(vote, flags)
        parcel.writeString(discussionUrl)
        parcel.writeString(likeButtonUrl)
        parcel.writeByte(if (unlistenedSubscribed) 1 else 0)
    }

    /**
     * Delegates to the default that ISeekableModel supplies, named explicitly through the
     * qualified super call.
     */
    override suspend fun getProgress(context: Context): MediaProgressEntity? {
        return super<ISeekableModel>.getProgress(context)
    }

    /**
     * Changes this model rather than building a new one: only unlistenedSubscribed is taken from
     * other, and every other field of other is ignored. If this holds false and other holds true,
     * this becomes true and is returned.
     */
    override fun mergeOtherSplittableModel(other: PodcastEpisodeModel): PodcastEpisodeModel {
        unlistenedSubscribed = other.unlistenedSubscribed

        return this
    }

    override fun isSplittableModelMergePossible(model: ISplittableModel<*>): Boolean {
        return super.isSplittableModelMergePossible(model)
    }

    override fun mergeSplittableModel(model: ISplittableModel<*>): ISplittableModel<PodcastEpisodeModel> {
        return super.mergeSplittableModel(model)
    }

    /**
     * Like getProgress, this uses the ISeekableModel default through a qualified super call.
     */
    override val wrappedModel: IBaseMediaModel
        get() = super<ISeekableModel>.wrappedModel

    /**
     * A companion named CREATOR is exposed as the static field that Android's Parcelable machinery
     * looks up. newArray returns an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<PodcastEpisodeModel> {
        override fun createFromParcel(parcel: Parcel): PodcastEpisodeModel {
            return PodcastEpisodeModel(parcel)
        }

        override fun newArray(size: Int): Array<PodcastEpisodeModel?> {
            return arrayOfNulls(size)
        }
    }
}
