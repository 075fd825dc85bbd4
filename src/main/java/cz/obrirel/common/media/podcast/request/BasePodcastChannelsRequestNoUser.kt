/*
 * Lists channels the same way as its parent, with a query that leaves out per-user fields such as
 * listening position, finished and userSubscribed, as well as author_name and the episode slug.
 * Requests go through the non-authenticated client. Variable building and parsing are inherited
 * unchanged, so PodcastChannelModel receives nodes without those fields.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context

abstract class BasePodcastChannelsRequestNoUser(context: Context) : BasePodcastChannelsRequest(context) {

    /**
     * Variable names and the channels, pageInfo and edges path must stay as in the parent query,
     * because the inherited getVariables and parseData read and send them unchanged.
     */
    override val query: String get() = """
        fragment EpisodeFragmentNoUser on Episode {
            id
          spl_url
          duration
          title
          image_url
          publication_date
          episode
          link
          rank
          permalink
          likeButtonUrl
          discussionUrl
          channel {
            id
            title
            image_url
          }
        }
        fragment ChannelWithEpisodesFragmentNoUser on Channel {
          id
          title
          link
          slug
          permalink
          subtitle
          description_html
          image_url
          webCategories {
            edges {
              node {
                id
                name
                slug
                image_url
              }
            }
          }
          episodes(
            cursor: ${'$'}channelEpisodesCursor, 
            take: ${'$'}channelEpisodesTake, 
            orderBy: ${'$'}channelEpisodesOrder
            skip: ${'$'}channelEpisodesSkip
          ) {
            edgeCount
              pageInfo {
                endCursor
                hasNextPage
              }
            edges {
              node {
                ...EpisodeFragmentNoUser
              }
            }
          }
        }
        query channels(
          ${'$'}channelsFilter: ChannelFilterByInput, 
          ${'$'}channelsOrder: ChannelOrderByInput, 
          ${'$'}channelEpisodesOrder: EpisodeOrderByInput, 
          ${'$'}channelsTake: Int, 
          ${'$'}channelEpisodesTake: Int, 
          ${'$'}cursor: Cursor, 
          ${'$'}skip: Int
          ${'$'}channelEpisodesCursor: Cursor, 
          ${'$'}channelEpisodesSkip: Int
        ) {
          channels(
            cursor: ${'$'}cursor, 
            take: ${'$'}channelsTake, 
            skip: ${'$'}skip, 
            filterBy: ${'$'}channelsFilter, 
            orderBy: ${'$'}channelsOrder
          ) {
            edgeCount
            pageInfo {
              hasNextPage
              endCursor
            }
            edges {
              node {
                ...ChannelWithEpisodesFragmentNoUser
              }
            }
          }
        }
    """.trimIndent().replace("\n", "")

    /**
     * The client is the only behaviour overridden: because the query requests no user data, it is
     * sent via getNonAuthClient() instead of the client the base class would return.
     */
    override suspend fun getClient() = getNonAuthClient()
}
