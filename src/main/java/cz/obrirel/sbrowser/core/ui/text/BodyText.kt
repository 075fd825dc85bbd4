/*
 * Renders a string as Material 3 text in the app's regular body style, defaulting color to the app
 * palette and allowing a minimum line count.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography

/**
 * minLines 1 reserves no extra height; larger values pad short text, and Compose requires it not
 * to exceed maxLines.
 */
@Composable
fun BodyText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = LocalAppColors.current.uiDefault,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Clip,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
) {
    // The explicit fontFamily overrides any family body_regular sets.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        minLines = minLines,
        style = LocalTypography.current.body_regular,
    )
}
