/*
 * Draws a context-menu icon at a fixed 24 dp, tinted with the theme's primary colour unless a tint
 * is given.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.theme.PodcastTheme
import androidx.compose.material3.Icon

@Composable
internal fun RowScope.ElementIcon(
    painter: Painter,
    contentDescription: String,
    tint: Color = PodcastTheme.colors.seznamNativePrimary1,
    modifier: Modifier = Modifier
) {
    // The size is appended to the caller's modifier rather than replacing it, so anything the
    // caller passes still applies.
    val modifierWithSize = modifier.size(24.dp)
    Icon(
        painter,
        contentDescription,
        modifierWithSize,
        tint
    )
}
