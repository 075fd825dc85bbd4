/*
 * Enumerates the places playback can be started from, each with an int code. The code is exposed
 * through type() and mapped back to its constant by getPlaybackContext.
 */
package cz.obrirel.common.media.model

enum class MediaPlaybackContext(private val type: Int) : IMediaPlaybackContext {

    NONE             (10000),
    PLAYLIST         (10001),
    PODCAST_CHANNEL  (10002),
    RECOMMENDED      (10003),
    ARTICLE_TIMELINE (10004),
    DOWNLOADS        (10005),
    UNFINISHED_ALL   (10006),
    SEARCH           (10007),
    SUBSCRIPTIONS    (10008),
    CUSTOM_QUEUE     (10009),
    BOOKMARKED       (10010),
    BROADCAST        (10011),
    RECENTLY_PLAYED  (10012),
    NEWEST           (10013),
    ONLINE           (10014),
    UNFINISHED_ACTUAL(10015),
    FINISHED         (10016),
    POPULAR_CHANNELS (10017),
    EPISODE_DETAIL   (10018),
    PODCAST_CHANNEL_EPISODES(100019);

    override fun type(): Int {
        return type
    }

    /**
     * This is an instance method, so any constant can be used to call it:
     * NONE.getPlaybackContext(10003) returns RECOMMENDED. NONE's own code 10000 has no branch, but
     * it still reaches NONE through the else. Any code not listed also yields NONE instead of
     * failing, so a new constant needs its own branch here.
     */
    override fun getPlaybackContext(type: Int) = when (type) {
        PLAYLIST         .type() -> PLAYLIST
        PODCAST_CHANNEL  .type() -> PODCAST_CHANNEL
        RECOMMENDED      .type() -> RECOMMENDED
        ARTICLE_TIMELINE .type() -> ARTICLE_TIMELINE
        DOWNLOADS        .type() -> DOWNLOADS
        UNFINISHED_ALL   .type() -> UNFINISHED_ALL
        SEARCH           .type() -> SEARCH
        SUBSCRIPTIONS    .type() -> SUBSCRIPTIONS
        CUSTOM_QUEUE     .type() -> CUSTOM_QUEUE
        BOOKMARKED       .type() -> BOOKMARKED
        BROADCAST        .type() -> BROADCAST
        RECENTLY_PLAYED  .type() -> RECENTLY_PLAYED
        NEWEST           .type() -> NEWEST
        ONLINE           .type() -> ONLINE
        UNFINISHED_ACTUAL.type() -> UNFINISHED_ACTUAL
        FINISHED         .type() -> FINISHED
        POPULAR_CHANNELS .type() -> POPULAR_CHANNELS
        EPISODE_DETAIL   .type() -> EPISODE_DETAIL
        PODCAST_CHANNEL_EPISODES.type() -> PODCAST_CHANNEL_EPISODES

        else -> NONE
    }
}
