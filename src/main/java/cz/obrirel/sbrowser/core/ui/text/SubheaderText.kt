/*
 * Draws subheader text through Material3 Text, defaulting to the theme's onBackground color, the
 * bundled roboto_regular font and LocalTypography's subheader_regular style. The String overload
 * wraps its text in an AnnotatedString and forwards every argument to the AnnotatedString
 * overload.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography

/**
 * Arguments are forwarded by position, so this parameter order must match the AnnotatedString
 * overload; swapping the two Int parameters maxLines and minLines in one signature would still
 * compile but pass them wrongly.
 */
@Composable
fun SubheaderText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
    style: TextStyle = LocalTypography.current.subheader_regular,
) = SubheaderText(
    AnnotatedString(text),
    modifier,
    color,
    fontWeight,
    maxLines,
    minLines,
    fontFamily,
    style
)

/**
 * Explicit color and fontFamily override the same fields of style, while a null fontWeight keeps
 * the style's own weight.
 */
@Composable
fun SubheaderText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onBackground,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    fontFamily: FontFamily = FontFamily(Font(R.font.roboto_regular)),
    style: TextStyle = LocalTypography.current.subheader_regular,
) = Text(
    text = text,
    modifier = modifier,
    color = color,
    fontFamily = fontFamily,
    fontWeight = fontWeight,
    minLines = minLines,
    maxLines = maxLines,
    style = style
)
