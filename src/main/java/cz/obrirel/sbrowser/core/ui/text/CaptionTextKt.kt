/*
 * Renders caption text through Material 3 Text, defaulting to the caption_regular style from
 * LocalTypography but letting callers pass any TextStyle, along with color, alignment, line
 * limits, letter spacing and font family.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@Composable
fun CaptionText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    style: TextStyle = LocalTypography.current.caption_regular,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
) {
   // Arguments passed here override the style: an Unspecified letterSpacing or a null textAlign
   // keeps the style's own value, while fontFamily always replaces the style's family because its
   // default is a concrete family.
   Text(
       text = text,
       color = color,
       textAlign = textAlign,
       maxLines = maxLines,
       minLines = minLines,
       letterSpacing = letterSpacing,
       fontFamily = fontFamily,
       modifier = modifier,
       style = style
   )
}
