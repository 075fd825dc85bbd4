/*
 * Draws a context-menu entry's label as Material text, defaulting to the theme's subheader style
 * and primary colour. The 12 dp start padding is added after any caller modifier, keeping a gap
 * from whatever comes before it in the row.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun RowScope.ElementTitle(
    text: String,
    style: TextStyle = PodcastTheme.typography.subheader,
    color: Color = PodcastTheme.colors.seznamNativePrimary1,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        style = style,
        color = color,
        modifier = modifier.padding(start = 12.dp),
    )
}
