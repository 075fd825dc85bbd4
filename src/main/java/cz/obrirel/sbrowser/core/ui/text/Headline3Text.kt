/*
 * Shows one string in the theme's headline 3 style and passes every other argument straight
 * through to Material 3 Text.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography

/**
 * Text in the headline 3 style. The default color is read from the theme of the calling
 * composition.
 */
@Composable
fun Headline3Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
) {
    // Material 3 Text applies an explicit color and fontFamily over those fields of the style, so
    // headline_3_regular still sets the rest of the look. When a caller omits fontFamily, a new
    // FontFamily wrapping roboto_regular is built on each call.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = LocalTypography.current.headline_3_regular,
    )
}
