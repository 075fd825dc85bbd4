/*
 * Renders a string as Material 3 text in the app's bold body style, with color, alignment, line
 * limit, overflow and font left to the caller.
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
 * By default color follows the theme's onBackground and lines are unlimited.
 */
@Composable
fun BodyBoldText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
) {
    // Explicit arguments override matching body_bold fields, so fontFamily replaces any family
    // that style sets.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = LocalTypography.current.body_bold,
    )
}
