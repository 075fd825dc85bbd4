package cz.obrirel.common.media.podcast.request

/**
 * GraphQL queries for AUTHENTICATED USERS - with user-specific fields.
 *
 * These queries use fragments from [QueryFragmentsUserSpecific] which include:
 * - user_current_time, finished, user_current_time_timestamp
 * - userSubscribed
 * - unlistenedSubscribed
 */
internal object QueryUserSpecific {

    /**
     * Episodes by category - USER-SPECIFIC version.
     */
    const val CATEGORY_EPISODES_USER_SPECIFIC =
        QueryFragmentsUserSpecific.CATEGORY_FRAGMENT_WITH_EPISODES_USER_SPECIFIC +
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
            "        ...CategoryFragmentWithEpisodesUserSpecific" +
            "      }" +
            "    }" +
            "  }" +
            "}"

    /**
     * All channels with episodes - USER-SPECIFIC version.
     */
    const val CHANNELS_USER_SPECIFIC =
        QueryFragmentsUserSpecific.CHANNEL_WITH_EPISODES_FRAGMENT_USER_SPECIFIC +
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
            "        ...ChannelWithEpisodesFragmentUserSpecific" +
            "      }" +
            "    }" +
            "  }" +
            "}"
}
