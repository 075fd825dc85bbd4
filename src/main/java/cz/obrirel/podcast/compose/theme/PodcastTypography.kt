/*
 * Holds five base text styles and derives a bold copy of each at construction.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

data class PodcastTypography(
    val headline1: TextStyle,
    val headline2: TextStyle,
    val body: TextStyle,
    val caption: TextStyle,
    val subheader: TextStyle,
) {
    /**
     * Only fontWeight changes; a base that is already bold yields an equal copy.
     */
    val headline1Heavy = headline1.copy(fontWeight = FontWeight.Bold)
    val headline2Heavy = headline2.copy(fontWeight = FontWeight.Bold)
    val bodyHeavy = body.copy(fontWeight = FontWeight.Bold)
    val captionHeavy = caption.copy(fontWeight = FontWeight.Bold)
    val subheaderHeavy = subheader.copy(fontWeight = FontWeight.Bold)
}
