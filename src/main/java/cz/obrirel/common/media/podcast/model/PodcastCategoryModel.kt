/*
 * Represents a podcast category and its episodes, built either from a JSON object or from a
 * Parcel, and exposed as a media container. The id is its identity for equals, hashCode and
 * merging. Image URLs are derived from one stored base URL by appending a fixed size suffix and
 * passing the result through CommonUtil's schemed(). Merging with another category of the same id
 * merges episodes index by index into this instance.
 */
package cz.obrirel.common.media.podcast.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.util.CommonUtil
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

class PodcastCategoryModel : IMediaContainerModel, ISplittableModel<PodcastCategoryModel>, Parcelable {
    var id: String? = null

    var name: String? = null
    private var imageUrl: String? = null
    var slug: String? = null

    var episodes: List<PodcastEpisodeModel> = ArrayList<PodcastEpisodeModel>()


    constructor(parcel: Parcel) {
        id = parcel.readString()
        name = parcel.readString()
        imageUrl = parcel.readString()
        slug = parcel.readString()
        // readList fills the default ArrayList in place, so episodes still has to be that mutable
        // list at this point.
        parcel.readList(episodes as MutableList<*>, PodcastEpisodeModel::class.java.classLoader)
    }

    /**
     * With a null obj, every field stays null and episodes stays empty.
     */
    constructor(obj: JSONObject?, context: Context?) {
        if (obj != null) {
            // optString gives an empty string, not null, for a missing id, name or slug; only
            // image_url becomes null when it is absent or JSON null.
            this.id = obj.optString("id")
            this.name = obj.optString("name")
            this.slug = obj.optString("slug")
            this.imageUrl = if (obj.isNull("image_url")) null else obj.optString("image_url")

            // Expects episodes as an object holding an edges array of objects that each hold a
            // node; any missing level falls back to empty, giving no episodes.
            val episodesRel = obj.optJSONObject("episodes") ?: JSONObject()
            val episodesEdges = episodesRel.optJSONArray("edges") ?: JSONArray()

            // Edges that are not objects or have no node map to null and are dropped: three edges
            // with one node missing yield two episodes.
            episodes = List(episodesEdges.length()) {
                episodesEdges.optJSONObject(it)?.optJSONObject("node")?.let { node ->
                    PodcastEpisodeModel(node, context)
                }
            }.filterNotNull()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(slug)
        parcel.writeList(episodes)
    }

    companion object CREATOR : Parcelable.Creator<PodcastCategoryModel> {
        override fun createFromParcel(parcel: Parcel): PodcastCategoryModel {
            return PodcastCategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<PodcastCategoryModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares containerId alone, so it throws when either id is null.
        return other is PodcastCategoryModel && this.containerId == other.containerId
    }

    override fun hashCode(): Int {
        return containerId.hashCode()
    }


    /**
     * The JSON constructor always sets a non-null id when obj is non-null, so this throws only for
     * a null obj or a Parcel without an id.
     */
    override val containerId: String get() {
        return id ?: throw NullPointerException("ID cannot be null!")
    }

    /**
     * Always the square800 variant.
     */
    override val containerImageUrl: String? get() {
        return square800ImageUrl
    }

    override val containerTitle: String? get() {
        return name
    }

    override fun isSplittableModelMergePossible(other: ISplittableModel<*>): Boolean =
        super<ISplittableModel>.isSplittableModelMergePossible(other)
    override fun mergeSplittableModel(other: ISplittableModel<*>): ISplittableModel<PodcastCategoryModel> =
        super<ISplittableModel>.mergeSplittableModel(other)
    override val splittableModelClass: KClass<*>?
        get() = PodcastCategoryModel::class

    override val splittableModelId: String?
        get() = this.id

    val square176ImageUrl: String?
        get() = imageUrl?.let { with(CommonUtil) { "$it?fl=res,176,176,1|jpg,70".schemed() } }

    val square400ImageUrl: String?
        get() = imageUrl?.let { with(CommonUtil) { "$it?fl=res,400,400,1|jpg,70".schemed() } }

    val square800ImageUrl: String?
        get() = imageUrl?.let { with(CommonUtil) { "$it?fl=res,800,800,1|jpg,70".schemed() } }

    /**
     * Episodes are merged pairwise by index; episodes past the end of other's list stay as they
     * are, and the result keeps this list's length.
     */
    override fun mergeOtherSplittableModel(other: PodcastCategoryModel): PodcastCategoryModel {
        // Each pair goes straight to the episode's mergeOtherSplittableModel, without the class
        // and id check, and a null result keeps the original episode. For example, with 3 episodes
        // here and 2 in other, episodes 0 and 1 are merged and episode 2 is kept.
        this.episodes = this.episodes.mapIndexed { index, podcastEpisodeModel -> other.episodes.getOrNull(index)?.let { podcastEpisodeModel.mergeOtherSplittableModel(it) } ?: podcastEpisodeModel }.toList()
        // The merge changes this instance and returns it, so the caller's reference sees the new
        // episodes.
        return this
    }
}
