/*
 * Immutable set of identifiers and URLs for one media item's context menu.
 */
package cz.obrirel.podcast.compose.state.contextmenu

data class ContextMenu(
    val mediaId: String,
    val originId: String,
    val likeUrl: String,
    val discussionUrl: String,
    val shareUrl: String,
    val channelImageUrl: String,
)
