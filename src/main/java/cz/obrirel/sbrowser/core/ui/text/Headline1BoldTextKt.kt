/*
 * Renders a string in the theme's headline_1_bold style through Material 3 Text, with the color
 * defaulting to onBackground and the font family defaulting to a bundled Roboto regular font.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.graphics.Color
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

@Composable
fun Headline1BoldText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
) {
   // The passed color and fontFamily override those in headline_1_bold, and the defaults of
   // minLines 1 and maxLines Int.MAX_VALUE impose no line limit.
   Text(
       text = text,
       color = color,
       textAlign = textAlign,
       maxLines = maxLines,
       minLines = minLines,
       fontFamily = fontFamily,
       modifier = modifier,
       style = LocalTypography.current.headline_1_bold
   )
}
