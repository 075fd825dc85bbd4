/*
 * Builds podcast search results of categories, channels and episodes, either from a JSON response
 * or from a Parcel, and exposes them through the media search interface. The JSON constructor
 * reads three connection-style objects, each an "edges" array of wrappers holding a "node", and
 * turns each node into its model with the given context. Channels and categories count as
 * browsable, episodes as playable. The Parcel form writes and reads the three lists in one fixed
 * order.
 */
package cz.obrirel.common.media.podcast.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import cz.obrirel.common.media.model.IBaseMediaModel
import cz.obrirel.common.media.model.IMediaContainerModel
import cz.obrirel.common.media.model.IMediaSearchModel
import org.json.JSONArray
import org.json.JSONObject

class PodcastSearchModel: IMediaSearchModel {

    var categories: MutableList<PodcastCategoryModel> = ArrayList()
    var channels: MutableList<PodcastChannelModel> = ArrayList()
    var episodes: MutableList<PodcastEpisodeModel> = ArrayList()

    /**
     * Builds a new list on each read with channels before categories; 2 channels and 3 categories
     * give 5 items, the channels at indexes 0 and 1.
     */
    override val browsableItems: List<IMediaContainerModel>
        get() = channels + categories
    override val playableItems: List<IBaseMediaModel>
        get() = episodes
    /**
     * True only when all three lists are empty; a single episode makes it false.
     */
    val isEmpty: Boolean
        get() = categories.isEmpty() && channels.isEmpty() && episodes.isEmpty()

    constructor(obj: JSONObject?, context: Context?) {
        // A null object leaves all three lists empty instead of failing.
        if (obj != null) {
            // A missing container or edges array becomes an empty one, so that section adds
            // nothing.
            val categoriesContainer: JSONObject = obj.optJSONObject("webCategories") ?: JSONObject()
            val categories: JSONArray = categoriesContainer.optJSONArray("edges") ?: JSONArray()
            for (i in 0 until categories.length()) {
                val categoryWrapper: JSONObject? = categories.optJSONObject(i)
                val category = categoryWrapper?.optJSONObject("node")
                // Edges that are not objects or lack a node are skipped, so result positions need
                // not match response positions.
                if (category != null) {
                    this.categories.add(PodcastCategoryModel(category, context))
                }
            }
            val channelsContainer = obj.optJSONObject("channels") ?: JSONObject()
            val channels = channelsContainer.optJSONArray("edges") ?: JSONArray()
            for (i in 0 until channels.length()) {
                val channelWrapper: JSONObject? = channels.optJSONObject(i)
                val channel = channelWrapper?.optJSONObject("node")
                if (channel != null) {
                    this.channels.add(PodcastChannelModel(channel, context))
                }
            }
            val episodesContainer = obj.optJSONObject("episodes") ?:JSONObject()
            val episodes = episodesContainer.optJSONArray("edges") ?: JSONArray()
            for (i in 0 until episodes.length()) {
                val episodeWrapper: JSONObject? = episodes.optJSONObject(i)
                val episode = episodeWrapper?.optJSONObject("node")
                if (episode != null) {
                    this.episodes.add(PodcastEpisodeModel(episode, context))
                }
            }
        }
    }

    /**
     * Creates a new object from a parcel.
     *
     * @param parcel Parcel to read from
     */
    constructor(parcel: Parcel) {
        // Reads must follow writeToParcel's order, categories then channels then episodes, or
        // items land in the wrong lists.
        parcel.readList(categories, PodcastEpisodeModel::class.java.classLoader)
        parcel.readList(channels, PodcastEpisodeModel::class.java.classLoader)
        parcel.readList(episodes, PodcastEpisodeModel::class.java.classLoader)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(categories)
        parcel.writeList(channels)
        parcel.writeList(episodes)
    }

    companion object CREATOR : Parcelable.Creator<PodcastSearchModel> {

        override fun createFromParcel(parcel: Parcel): PodcastSearchModel = PodcastSearchModel(parcel)

        override fun newArray(size: Int): Array<PodcastSearchModel?> = arrayOfNulls(size)
    }
}
