package cz.obrirel.common.media.podcast.request

/**
 * GraphQL query fragments for podcast data - NO USER VERSIONS.
 *
 * These fragments exclude user-specific fields (user_current_time, finished, etc.)
 * for anonymous user flows.
 */
object QueryFragmentsNoUser {

    /**
     * Episode field list without user-specific fields. Reused by [EPISODE_FRAGMENT_NO_USER].
     */
    private const val EPISODE_FIELDS_NO_USER =
        "  id" +
            "  spl_url" +
            "  duration" +
            "  title" +
            "  image_url" +
            "  publication_date" +
            "  episode" +
            "  link" +
            "  rank" +
            "  permalink" +
            "  likeButtonUrl" +
            "  discussionUrl" +
            "  channel {" +
            "    id" +
            "    title" +
            "    image_url" +
            "  }"

    /**
     * Episode fragment WITHOUT user-specific fields.
     * For anonymous users - no user_current_time, finished, etc.
     */
    const val EPISODE_FRAGMENT_NO_USER =
        "fragment EpisodeFragmentNoUser on Episode {" +
            "  $EPISODE_FIELDS_NO_USER" +
            "}"

    /**
     * Channel fragment WITHOUT user-specific fields.
     */
    const val CHANNEL_FRAGMENT_NO_USER =
        "fragment ChannelFragmentNoUser on Channel {" +
            "  id" +
            "  title" +
            "  link" +
            "  slug" +
            "  permalink" +
            "  subtitle" +
            "  description_html" +
            "  image_url" +
            "  webCategories {" +
            "    edges {" +
            "      node {" +
            "        id" +
            "        name" +
            "        slug" +
            "        image_url" +
            "      }" +
            "    }" +
            "  }" +
            "  episodes {" +
            "    edgeCount" +
            "  }" +
            "}"

    /**
     * Channel fragment WITH episodes WITHOUT user-specific fields.
     */
    const val CHANNEL_WITH_EPISODES_FRAGMENT_NO_USER =
        EPISODE_FRAGMENT_NO_USER +
            "fragment ChannelWithEpisodesFragmentNoUser on Channel {" +
            "  id" +
            "  title" +
            "  link" +
            "  slug" +
            "  permalink" +
            "  subtitle" +
            "  description_html" +
            "  image_url" +
            "  webCategories {" +
            "    edges {" +
            "      node {" +
            "        id" +
            "        name" +
            "        slug" +
            "        image_url" +
            "      }" +
            "    }" +
            "  }" +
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
            "        ...EpisodeFragmentNoUser" +
            "      }" +
            "    }" +
            "  }" +
            "}"

    /**
     * Category fragment WITH episodes WITHOUT user-specific fields.
     */
    const val CATEGORY_FRAGMENT_WITH_EPISODES_NO_USER =
        EPISODE_FRAGMENT_NO_USER +
            "fragment CategoryFragmentWithEpisodesNoUser on WebCategory {" +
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
            "        ...EpisodeFragmentNoUser" +
            "      }" +
            "    }" +
            "  }" +
            "}"
}
