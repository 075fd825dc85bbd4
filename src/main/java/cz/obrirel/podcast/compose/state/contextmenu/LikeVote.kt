package cz.obrirel.podcast.compose.state.contextmenu

/**
 * UNKNOWN is kept apart from NOT_LIKED so missing data is never read as a vote.
 */
enum class LikeVote {
    UNKNOWN,    // No data is available
    NOT_LIKED,
    LIKED,;
}
