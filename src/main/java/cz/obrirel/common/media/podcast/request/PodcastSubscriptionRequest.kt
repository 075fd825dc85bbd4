/*
 * Sends a follow or an unfollow mutation for a show and reduces the reply to a Boolean. The type
 * picks both the mutation text in query and the result field read in onData, so the two choices
 * must stay paired.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.json.JSONObject

/**
 * Follows ([SubscriptionMutationType.ADD]) or unfollows ([SubscriptionMutationType.REMOVE]) the
 * show [channelId] for the signed-in listener; answers whether the API did it.
 */
class PodcastSubscriptionRequest(
    context: Context,
    private val type: SubscriptionMutationType,
    private val channelId: String
) : BasePodcastRequest<Boolean>(context) {

    enum class SubscriptionMutationType { ADD, REMOVE }

    override val query: String
        get() = if (type == SubscriptionMutationType.ADD) Mutation.ADD_SUBSCRIPTION else Mutation.REMOVE_SUBSCRIPTION

    override fun getVariables(): JSONObject = JSONObject().put("channelId", channelId)

    override fun onData(data: JSONObject): Flow<Boolean> {
        val name = if (type == SubscriptionMutationType.ADD) "addSubscription" else "removeSubscription"
        // A missing result object or succeeded flag gives false, because optJSONObject returns
        // null and optBoolean defaults to false.
        return flowOf(data.optJSONObject(name)?.optBoolean("succeeded") == true)
    }
}
