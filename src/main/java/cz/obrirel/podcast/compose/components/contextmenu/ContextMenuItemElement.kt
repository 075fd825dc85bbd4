/*
 * Picks which element composable draws a context menu item from the subtype of its source, and
 * passes the source and modifier through unchanged.
 */
package cz.obrirel.podcast.compose.components.contextmenu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementChannelDetail
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDefault
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementDownload
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementLike
import cz.obrirel.podcast.compose.components.contextmenu.element.ElementPlaylist

/**
 * As an expression with no else branch, this when compiles only if its five cases cover every
 * possible ContextMenuItemSource. A new subtype therefore needs a branch here.
 */
@Composable
internal fun ContextMenuItemElement(
    source: ContextMenuItemSource,
    modifier: Modifier = Modifier,
) = when (source) {
    is ContextMenuItemSource.ContextMenuChannelDetail -> ElementChannelDetail(source, modifier)
    is ContextMenuItemSource.ContextMenuDefault -> ElementDefault(source, modifier)
    is ContextMenuItemSource.ContextMenuDownload -> ElementDownload(source, modifier)
    is ContextMenuItemSource.ContextMenuLike -> ElementLike(source, modifier)
    is ContextMenuItemSource.ContextMenuPlaylist -> ElementPlaylist(source, modifier)
}
