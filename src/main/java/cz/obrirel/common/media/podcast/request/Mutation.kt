/*
 * Holds GraphQL mutation texts for reporting a listened time on an episode and for adding or
 * removing a channel subscription. Each asks only for succeeded, and callers supply the variables
 * idEpisode and time, or channelId.
 */
package cz.obrirel.common.media.podcast.request

object Mutation {
    const val PODCAST_HIT_PART = "mutation hitPart(${'$'}idEpisode: Int!, ${'$'}time: Int!) {" +
            "  hitPart(id_episode: ${'$'}idEpisode, time: ${'$'}time) {" +
            "    succeeded" +
            "  }" +
            "}"
    const val ADD_SUBSCRIPTION = "mutation AddSubscription(${'$'}channelId: ID!) {" +
            "  addSubscription(channelId: ${'$'}channelId){" +
            "    succeeded" +
            "  }" +
            "}"
    const val REMOVE_SUBSCRIPTION = "mutation RemoveSubscription(${'$'}channelId: ID!) {" +
            "  removeSubscription(channelId: ${'$'}channelId){" +
            "    succeeded" +
            "  }" +
            "}"
}
