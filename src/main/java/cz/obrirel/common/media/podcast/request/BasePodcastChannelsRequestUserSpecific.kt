/*
 * Lists channels the same way as its parent, but the query asks only for ids, the subscription
 * flag and per-episode user progress, leaving out titles, images, links and descriptions. The
 * parent's variables, parsing and client are inherited unchanged, so channel and episode paging
 * arguments behave exactly as they do there.
 */
package cz.obrirel.common.media.podcast.request

import android.content.Context

abstract class BasePodcastChannelsRequestUserSpecific(context: Context) : BasePodcastChannelsRequest(context) {

    /**
     * Because the nodes hold only id, userSubscribed and episode progress fields, the
     * PodcastChannelModel objects parsed from this response lack titles, links and categories. The
     * variable declarations must still match the inherited getVariables.
     */
    override val query: String get() = """
        fragment EpisodeFragmentUserSpecific on Episode {
            id
          user_current_time
          finished
          user_current_time_timestamp
          unlistenedSubscribed
        }
        fragment ChannelWithEpisodesFragmentUserSpecific on Channel {
          id
          userSubscribed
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
                ...EpisodeFragmentUserSpecific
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
                ...ChannelWithEpisodesFragmentUserSpecific
              }
            }
          }
        }
    """.trimIndent().replace("\n", "")
}
