/*
 * Renders a generic context-menu row whose icon, title and tint all come from the source's type.
 * The source's click handler and enabled flag are passed through to the shared row layout. Four
 * light/dark previews use one helper to show the share, episode-detail, player-close and
 * discussion types.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.background
import androidx.compose.ui.tooling.preview.PreviewLightDark
import cz.obrirel.podcast.compose.components.contextmenu.ContextMenuItemSource
import cz.obrirel.podcast.compose.theme.PodcastTheme
import androidx.compose.ui.graphics.RectangleShape

@Composable
internal fun ElementDefault(
    source: ContextMenuItemSource.ContextMenuDefault,
    modifier: Modifier = Modifier
) {
    // The type supplies the whole appearance, while onClick and enabled come from the source
    // instance itself.
    ElementRowDefaultContent(
        source.type.getIcon(),
        source.type.getTitle(),
        source.onClick,
        source.type.getTint(),
        modifier = modifier,
        enabled = source.enabled,
    )
}

@Composable
@PreviewLightDark
private fun DefaultSharePreview() {
    DefaultPreview(ContextMenuItemSource.ContextMenuDefaultType.SHARE)
}

@Composable
@PreviewLightDark
private fun DefaultEpisodeDetailPreview() {
    DefaultPreview(ContextMenuItemSource.ContextMenuDefaultType.EPISODE_DETAIL)
}

@Composable
@PreviewLightDark
private fun DefaultPlayerClosePreview() {
    DefaultPreview(ContextMenuItemSource.ContextMenuDefaultType.PLAYER_CLOSE)
}

@Composable
@PreviewLightDark
private fun DefaultDiscussionPreview() {
    DefaultPreview(ContextMenuItemSource.ContextMenuDefaultType.DISCUSSION)
}

/**
 * All four previews use this helper. The background is passed through the modifier so the row is
 * drawn on the theme's base colour.
 */
@Composable
private fun DefaultPreview(
    type: ContextMenuItemSource.ContextMenuDefaultType
) {
    PodcastTheme {
        ElementDefault(
            ContextMenuItemSource.ContextMenuDefault(type),
            Modifier.background(PodcastTheme.colors.seznamNativeBase1, RectangleShape)
        )
    }
}
