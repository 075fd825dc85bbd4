package cz.obrirel.common.media.podcast.request

/**
 * GraphQL query fragments for user-specific podcast data.
 *
 * These fragments contain fields that require authenticated user context:
 * - user_current_time: user's playback position
 * - finished: whether user finished listening
 * - user_current_time_timestamp: last update timestamp
 * - unlistenedSubscribed: subscription status for unlistened episodes
 * - userSubscribed: whether user is subscribed to channel
 * - userUnlistenedSubscribedEpisodesCount: count of unlistened episodes
 */
object QueryFragmentsUserSpecific {

    /**
     * Episode field list for user-specific queries. Reused by [EPISODE_FRAGMENT_USER_SPECIFIC].
     */
    private const val EPISODE_FIELDS_USER_SPECIFIC =
        "  id" +
            "  user_current_time" +
            "  finished" +
            "  user_current_time_timestamp" +
            "  unlistenedSubscribed"

    /**
     * Episode fragment with ONLY user-specific fields.
     */
    const val EPISODE_FRAGMENT_USER_SPECIFIC =
        "fragment EpisodeFragmentUserSpecific on Episode {" +
            "  $EPISODE_FIELDS_USER_SPECIFIC" +
            "}"

    /**
     * Channel fragment with ONLY user-specific fields.
     */
    const val CHANNEL_FRAGMENT_USER_SPECIFIC =
        "fragment ChannelFragmentUserSpecific on Channel {" +
            "  id" +
            "  userSubscribed" +
            "  userUnlistenedSubscribedEpisodesCount" +
            "}"

    /**
     * Channel fragment WITH episodes with ONLY user-specific fields.
     */
    const val CHANNEL_WITH_EPISODES_FRAGMENT_USER_SPECIFIC =
        EPISODE_FRAGMENT_USER_SPECIFIC +
            "fragment ChannelWithEpisodesFragmentUserSpecific on Channel {" +
            "  id" +
            "  userSubscribed" +
            "  episodes(" +
            "    cursor: \$channelEpisodesCursor, " +
            "    take: \$channelEpisodesTake, " +
            "    orderBy: \$channelEpisodesOrder" +
            "    skip: \$channelEpisodesSkip" +
            "  ) {" +
            "    edgeCount" +
            "      pageInfo {" +
            "        endCursor" +
            "        hasNextPage" +
            "      }" +
            "    edges {" +
            "      node {" +
            "        ...EpisodeFragmentUserSpecific" +
            "      }" +
            "    }" +
            "  }" +
            "}"

    /**
     * Category fragment WITH episodes with ONLY user-specific fields.
     */
    const val CATEGORY_FRAGMENT_WITH_EPISODES_USER_SPECIFIC =
        EPISODE_FRAGMENT_USER_SPECIFIC +
            "fragment CategoryFragmentWithEpisodesUserSpecific on WebCategory {" +
            "  id" +
            "  name" +
            "  slug" +
            "  image_url" +
            "  episodes(" +
            "    take: \$episodesTake, " +
            "    orderBy: \$episodesOrderBy" +
            "  ) {" +
            "    edgeCount" +
            "      pageInfo {" +
            "        endCursor" +
            "        hasNextPage" +
            "      }" +
            "    edges {" +
            "      node {" +
            "        ...EpisodeFragmentUserSpecific" +
            "      }" +
            "    }" +
            "  }" +
            "}"
}
