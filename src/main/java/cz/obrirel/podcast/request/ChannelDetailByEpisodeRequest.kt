/*
 * Looks up the channel that owns a given episode with one GraphQL query and returns it as a
 * one-element list of channel models. The episode id is sent as the id variable, and parseData
 * reads episode.channel from the response data.
 */
package cz.obrirel.podcast.request

import android.content.Context

import cz.obrirel.common.media.podcast.model.PodcastChannelModel
import cz.obrirel.common.media.podcast.request.BasePodcastPagingRequest

import org.json.JSONObject

class ChannelDetailByEpisodeRequest(context: Context, val mediaId: String) : BasePodcastPagingRequest<PodcastChannelModel>(context) {

    /**
     * The fragment asks for channel fields and web categories, but only the count of episodes
     * (restricted ones included), not the episodes themselves.
     */
    override val query = "fragment ChannelFragment on Channel {  id  title  link  slug  permalink  subtitle  description_html  image_url  author_name  userSubscribed  userUnlistenedSubscribedEpisodesCount  webCategories {    edges {      node {        id        name        slug        image_url      }    }  }  episodes( filterBy: { includeRestricted: true }) { edgeCount }}query channelByEpisodeId(\$id: ID!) {  episode(id: \$id) {    channel {      ...ChannelFragment    }  }}"

    override fun getVariables(): JSONObject = JSONObject()
        .put("id", mediaId)
        
    override fun parseData(data: JSONObject): List<PodcastChannelModel> {
        // If episode or channel is absent, this is null and is still handed to the model, so the
        // returned list always holds exactly one element.
        val channelData = data.optJSONObject("episode")?.optJSONObject("channel")
        val channelModel = PodcastChannelModel(channelData, context)
        
        return listOf(channelModel)
    }

}
