/*
 * Wraps material3 Text in one-line composables, each of which picks one TextStyle from
 * LocalTypography.current and defaults the colour to the theme's onBackground. All of them funnel
 * into StyledText, so a change there affects every variant.
 */
package cz.obrirel.sbrowser.core.ui.text

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import cz.obrirel.sbrowser.core.R
import cz.obrirel.sbrowser.core.ui.theme.LocalTypography

// The text styles that typographyPreview shows beside the others, each on its SeznamTypography style.

@Composable
fun Headline1Text(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.headline_1_regular)

/**
 * Each variant differs from the others only in the typography entry it passes on.
 */
@Composable
fun Headline2BoldText(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.headline_2_bold)

@Composable
fun Headline2Text(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.headline_2_regular)

@Composable
fun Headline3BoldText(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.headline_3_bold)

@Composable
fun SubheaderBoldText(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.subheader_bold)

@Composable
fun SubheaderSemiBoldText(text: String, modifier: Modifier = Modifier, color: Color = MaterialTheme.colorScheme.onBackground) =
    StyledText(text, modifier, color, LocalTypography.current.subheader_semibold)

/**
 * The explicit fontFamily overrides the style's own family. For example, headline_2_bold keeps its
 * size and weight but renders in roboto_regular.
 */
@Composable
private fun StyledText(text: String, modifier: Modifier, color: Color, style: TextStyle) =
    Text(text = text, modifier = modifier, color = color, fontFamily = FontFamily(Font(R.font.roboto_regular)), style = style)
