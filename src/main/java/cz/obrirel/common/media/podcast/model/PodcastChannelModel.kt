/*
 * Holds one podcast channel built from a JSON object, including nested episode, similar-episode
 * and category lists that are read from "edges" entries wrapping a "node" object. The JSON
 * constructor fills the fields once. The Parcel constructor and writeToParcel mirror each other
 * field by field so the model can travel between Android components, and their read and write
 * orders must stay identical. mergeOtherSplittableModel folds a second instance of the same
 * channel into this one. The image getters build resized variants of imageUrl on each access.
 */
package cz.obrirel.common.media.podcast.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.util.CommonUtil
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass

class PodcastChannelModel : Parcelable, ISplittableModel<PodcastChannelModel>, IMediaContainerModel {
    /**
     * Android's Parcelable machinery looks up this companion by the name CREATOR; it delegates to
     * the Parcel constructor below.
     */
    companion object CREATOR : Parcelable.Creator<PodcastChannelModel> {
        override fun createFromParcel(parcel: Parcel) = PodcastChannelModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<PodcastChannelModel>(size)
    }

    override val splittableModelClass: KClass<*> = PodcastChannelModel::class
    /**
     * Together with splittableModelClass this identifies the channel for the splittable-model
     * merging, so two instances match only when their ids are equal.
     */
    override val splittableModelId: String?
        get() = id
    override val containerId: String
        get() {
            return id ?: throw NullPointerException("ID cannot be null!")
        }
    override val containerTitle: String?
        get() {
            return title
        }
    override val containerImageUrl: String?
        get() {
            return square800ImageUrl
        }

    val square176ImageUrl: String?
        get() {
            // Appends a resize query and passes the result through CommonUtil.schemed(); an
            // imageUrl of "a/b" becomes "a/b?fl=res,176,176,1|jpg,70" before that call. The getter
            // returns null only when imageUrl is null.
            return imageUrl?.let { with(CommonUtil) { "${it}?fl=res,176,176,1|jpg,70".schemed() } }
        }

    val square400ImageUrl: String?
        get() {
            return imageUrl?.let { with(CommonUtil) { "${it}?fl=res,400,400,1|jpg,70".schemed() } }
        }

    val square800ImageUrl: String?
        get() {
            return imageUrl?.let { with(CommonUtil) { "${it}?fl=res,800,800,1|jpg,70".schemed() } }
        }

    var id: String? = null
    var title: String? = null
    var subtitle: String? = null
    var descriptionHtml: String? = null
    var imageUrl: String? = null
    var authorName: String? = null
    var episodesTotal: Int = 0
    var userSubscribed: Boolean = false
    var episodes: MutableList<PodcastEpisodeModel> = mutableListOf()
    var similarEpisodes: MutableList<PodcastEpisodeModel> = mutableListOf()
    var webCategories: MutableList<PodcastCategoryModel> = mutableListOf()
    var link: String? = null
    var slug: String? = null
    var permalink: String? = null

    /**
     * Set from the constructor argument at the very end of JSON parsing; the Parcel constructor
     * falls back to "desc" when the stored string is null.
     */
    var ordering: String = "desc"

    // user subscribed episodes that are unlistened
    var userUnlistenedSubscribedEpisodesCount: Int? = null


    /**
     * Create PodcastChannelModel from JSON object
     */
    constructor(obj: JSONObject?, context: Context?, ordering: String = "desc") {
        if (obj == null) return
        // org.json's optString returns "" rather than null for absent keys, so these string fields
        // are non-null after JSON parsing.
        this.id = obj.optString("id")
        this.title = obj.optString("title")
        this.subtitle = obj.optString("subtitle")
        this.descriptionHtml = obj.optString("description_html")
        this.imageUrl = obj.optString("image_url")
        this.authorName = obj.optString("author_name")

        this.userSubscribed = obj.optBoolean("userSubscribed")

        this.link = obj.optString("link")
        this.slug = obj.optString("slug")
        this.permalink = obj.optString("permalink")

        // optInt yields 0 when the key is missing, so this is never null after JSON parsing. The
        // field is not written to the parcel, so an instance restored from a parcel holds null
        // here.
        this.userUnlistenedSubscribedEpisodesCount = obj.optInt("userUnlistenedSubscribedEpisodesCount")

        val episodesObj = obj.optJSONObject("episodes") ?: JSONObject()
        // episodesTotal comes from edgeCount and does not depend on how many edges are actually
        // parsed below.
        this.episodesTotal = episodesObj.optInt("edgeCount", 0)
        val episodesArray = episodesObj.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until episodesArray.length()) {
            // Edge entries that are not objects, or that lack a "node" object, are skipped
            // silently.
            episodesArray.optJSONObject(i)?.let {
                it.optJSONObject("node")?.let { node ->
                    episodes.add(PodcastEpisodeModel(node, context))
                }
            }

        }

        val similarEpisodesObj = obj.optJSONObject("similarEpisodes") ?: JSONObject()
        val similarEpisodesArray = similarEpisodesObj.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until similarEpisodesArray.length()) {
            similarEpisodesArray.optJSONObject(i)?.optJSONObject("node")?.let {
                similarEpisodes.add(
                    PodcastEpisodeModel(
                        it,
                        context
                    )
                )
            }
        }

        // Parsed in the same way as the episode lists; a missing "webCategories" object leaves the
        // list empty.
        val webCategoriesObj = obj.optJSONObject("webCategories")
        val webCategoriesArray = webCategoriesObj?.optJSONArray("edges") ?: JSONArray()
        for (i in 0 until webCategoriesArray.length()) {
            webCategoriesArray.optJSONObject(i)?.optJSONObject("node")?.let {
                webCategories.add(
                    PodcastCategoryModel(it, context)
                )
            }
        }
        this.ordering = ordering
    }

    /**
     * Reads must follow writeToParcel exactly. Note that permalink comes before slug there, which
     * differs from the field declaration order.
     */
    constructor(parcel: Parcel) {
        id = parcel.readString()
        title = parcel.readString()
        subtitle = parcel.readString()
        descriptionHtml = parcel.readString()
        imageUrl = parcel.readString()
        authorName = parcel.readString()
        episodesTotal = parcel.readInt()
        userSubscribed = parcel.readInt() == 1
        // readList appends into the lists that were already initialised as empty by their
        // declarations.
        parcel.readList(episodes, PodcastEpisodeModel::class.java.classLoader)
        parcel.readList(similarEpisodes, PodcastEpisodeModel::class.java.classLoader)
        parcel.readList(webCategories, PodcastCategoryModel::class.java.classLoader)
        ordering = parcel.readString() ?: "desc"
        link = parcel.readString()
        permalink = parcel.readString()
        slug = parcel.readString()
    }

    /**
     * No file descriptors are written, so no content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares every field, including userUnlistenedSubscribedEpisodesCount and the three lists
     * element by element through List.equals.
     */
    override fun equals(other: Any?): Boolean {
        if ((this === other)) {
            return true
        }
        if (other !is PodcastChannelModel) return false
        if (episodesTotal != other.episodesTotal) return false
        if (userSubscribed != other.userSubscribed) return false
        if (userUnlistenedSubscribedEpisodesCount != other.userUnlistenedSubscribedEpisodesCount) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (descriptionHtml != other.descriptionHtml) return false
        if (imageUrl != other.imageUrl) return false
        if (authorName != other.authorName) return false
        if (episodes != other.episodes) return false
        if (similarEpisodes != other.similarEpisodes) return false
        if (webCategories != other.webCategories) return false
        if (link != other.link) return false
        if (slug != other.slug) return false
        if (permalink != other.permalink) return false
        if (ordering != other.ordering) return false
        return true
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31, so equal instances
     * produce equal hashes; null fields contribute 0.
     */
    override fun hashCode(): Int {
        var result = episodesTotal
        result = 31 * result + userSubscribed.hashCode()
        result = 31 * result + (userUnlistenedSubscribedEpisodesCount ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (descriptionHtml?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (authorName?.hashCode() ?: 0)
        result = 31 * result + episodes.hashCode()
        result = 31 * result + similarEpisodes.hashCode()
        result = 31 * result + webCategories.hashCode()
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (permalink?.hashCode() ?: 0)
        result = 31 * result + ordering.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(descriptionHtml)
        parcel.writeString(imageUrl)
        parcel.writeString(authorName)
        parcel.writeInt(episodesTotal)
        parcel.writeInt(if (userSubscribed) 1 else 0)
        parcel.writeList(episodes)
        parcel.writeList(similarEpisodes)
        parcel.writeList(webCategories)
        parcel.writeString(ordering)
        parcel.writeString(link)
        parcel.writeString(permalink)
        parcel.writeString(slug)
    }

    /**
     * Mutates and returns this instance. Lists are merged by index; items past the end of other's
     * list stay as they are, and items beyond this list's length are ignored. Only the subscription
     * fields and the two episode lists are taken over; every other field keeps this instance's value.
     */
    override fun mergeOtherSplittableModel(other: PodcastChannelModel): PodcastChannelModel {
        // Both subscription fields are taken over unconditionally, even when other holds null or
        // false.
        userUnlistenedSubscribedEpisodesCount = other.userUnlistenedSubscribedEpisodesCount
        userSubscribed = other.userSubscribed

        // mapIndexed builds a new list that replaces the field, so code still holding the old list
        // object does not see the merged episodes. Each slot stores whatever the episode's own
        // merge returns.
        similarEpisodes = similarEpisodes.mapIndexed { i, episode ->
            other.similarEpisodes.getOrNull(i)?.let { episode.mergeOtherSplittableModel(it) } ?: episode
        }.toMutableList()

        episodes = episodes.mapIndexed { i, episode ->
            other.episodes.getOrNull(i)?.let { episode.mergeOtherSplittableModel(it) } ?: episode
        }.toMutableList()

        return this
    }
}
