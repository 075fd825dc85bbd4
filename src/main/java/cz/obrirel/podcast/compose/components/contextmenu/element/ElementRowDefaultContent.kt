/*
 * Builds the usual context-menu entry: an icon followed by a title inside ElementRow. Both get the
 * same colour, so they tint together. The text goes to the icon as well as the title. Enabled only
 * gates the row's click and leaves the colours unchanged.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun ElementRowDefaultContent(
    painter: Painter,
    text: String,
    onClick: () -> Unit,
    color: Color = PodcastTheme.colors.seznamNativePrimary1,
    style: TextStyle = PodcastTheme.typography.subheader,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    ElementRow(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
    ) {
        ElementIcon(
            painter,
            text,
            color,
            Modifier,
        )
        ElementTitle(
            text = text,
            style = style,
            color = color,
            modifier = Modifier,
        )
    }
}
