package cz.obrirel.common.media.podcast.request

/**
 * GraphQL queries for ANONYMOUS USERS - without user-specific fields.
 *
 * These queries use fragments from [QueryFragmentsNoUser] which exclude:
 * - user_current_time, finished, user_current_time_timestamp
 * - userSubscribed, userUnlistenedSubscribedEpisodesCount
 * - unlistenedSubscribed
 */
internal object QueryNoUser {

    /**
     * Episodes by category - NO USER version.
     */
    const val CATEGORY_EPISODES_NO_USER =
        QueryFragmentsNoUser.CATEGORY_FRAGMENT_WITH_EPISODES_NO_USER +
            "query categoryEpisodes(" +
            "  \$categoryTake: Int, " +
            "  \$categoryOrder: WebCategoryOrderByInput, " +
            "  \$episodesTake: Int, " +
            "  \$episodesOrderBy: EpisodeOrderByInput" +
            ") {" +
            "  webCategories (" +
            "    take: \$categoryTake, " +
            "    orderBy: \$categoryOrder" +
            "  ) {" +
            "    edges {" +
            "      node {" +
            "        ...CategoryFragmentWithEpisodesNoUser" +
            "      }" +
            "    }" +
            "  }" +
            "}"

    /**
     * All channels with episodes - NO USER version.
     */
    const val CHANNELS_NO_USER =
        QueryFragmentsNoUser.CHANNEL_WITH_EPISODES_FRAGMENT_NO_USER +
            "query channels(" +
            "  \$channelsFilter: ChannelFilterByInput, " +
            "  \$channelsOrder: ChannelOrderByInput, " +
            "  \$channelEpisodesOrder: EpisodeOrderByInput, " +
            "  \$channelsTake: Int, " +
            "  \$channelEpisodesTake: Int, " +
            "  \$cursor: Cursor, " +
            "  \$skip: Int" +
            "  \$channelEpisodesCursor: Cursor, " +
            "  \$channelEpisodesSkip: Int" +
            ") {" +
            "  channels(" +
            "    cursor: \$cursor, " +
            "    take: \$channelsTake, " +
            "    skip: \$skip, " +
            "    filterBy: \$channelsFilter, " +
            "    orderBy: \$channelsOrder" +
            "  ) {" +
            "    edgeCount" +
            "    pageInfo {" +
            "      hasNextPage" +
            "      endCursor" +
            "    }" +
            "    edges {" +
            "      node {" +
            "        ...ChannelWithEpisodesFragmentNoUser" +
            "      }" +
            "    }" +
            "  }" +
            "}"
}
