package cz.obrirel.common.media.podcast.request

/**
 * GraphQL query fragments for podcast data.
 *
 * Each fragment is a single-line string; lines are concatenated without separators.
 */
object QueryFragments {

    /**
     * Episode field list shared by the episode fragments, including user-specific fields.
     */
    private const val EPISODE_FIELDS =
        "  id" +
            "  slug" +
            "  spl_url" +
            "  duration" +
            "  title" +
            "  image_url" +
            "  publication_date" +
            "  user_current_time" +
            "  finished" +
            "  user_current_time_timestamp" +
            "  episode" +
            "  link" +
            "  rank" +
            "  permalink" +
            "  likeButtonUrl" +
            "  discussionUrl" +
            "  unlistenedSubscribed" +
            "  channel {" +
            "    id" +
            "    title" +
            "    image_url" +
            "    author_name" +
            "    slug" +
            "  }"

    /**
     * Episode fragment with all fields from [EPISODE_FIELDS].
     */
    const val EPISODE_FRAGMENT =
        "fragment EpisodeFragment on Episode {" +
            "  $EPISODE_FIELDS" +
            "}"

    /**
     * Episode fragment with description_html for header/detail views.
     */
    const val EPISODE_FRAGMENT_HEADER =
        "fragment EpisodeFragmentHeader on Episode {" +
            "  $EPISODE_FIELDS" +
            "  description_html" +
            "}"

    /**
     * Episode fragment with web categories.
     */
    const val EPISODE_WITH_CATEGORY_FRAGMENT =
        "fragment EpisodeWithCategoryFragment on Episode {" +
            "  $EPISODE_FIELDS" +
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
            "}"

    /**
     * Channel fragment with all fields and the episode count.
     */
    const val CHANNEL_FRAGMENT =
        "fragment ChannelFragment on Channel {" +
            "  id" +
            "  title" +
            "  link" +
            "  slug" +
            "  permalink" +
            "  subtitle" +
            "  description_html" +
            "  image_url" +
            "  author_name" +
            "  userSubscribed" +
            "  userUnlistenedSubscribedEpisodesCount" +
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
            "  episodes( filterBy: { includeRestricted: true }) { edgeCount }" +
            "}"

    /**
     * Channel fragment with a paged episodes list, prefixed by [EPISODE_FRAGMENT].
     */
    const val CHANNEL_WITH_EPISODES_FRAGMENT =
        EPISODE_FRAGMENT +
            "fragment ChannelWithEpisodesFragment on Channel {" +
            "  id" +
            "  title" +
            "  link" +
            "  slug" +
            "  permalink" +
            "  subtitle" +
            "  description_html" +
            "  image_url" +
            "  author_name" +
            "  userSubscribed" +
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
            "        ...EpisodeFragment" +
            "      }" +
            "    }" +
            "  }" +
            "}"

    /**
     * Category fragment for categories list views.
     */
    const val CATEGORY_FRAGMENT =
        "fragment CategoryFragment on WebCategory {" +
            "  id" +
            "  name" +
            "  slug" +
            "  image_url" +
            "}"
}
