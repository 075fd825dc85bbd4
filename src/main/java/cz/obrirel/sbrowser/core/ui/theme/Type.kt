/*
 * Defines the app's text style scale as one value and builds the Material typography from it. It
 * also adds two private composables that render type samples in light and dark themes. The scale
 * holds thirteen styles at six sizes. The Material set takes nine of them by position, so
 * reordering either argument list changes which Material slot each style fills. No style sets a
 * font family, so the family comes from whatever style it is merged with.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.material3.Typography as MaterialTypography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private val fontFamilyInternal: FontFamily = FontFamily.Default

/**
 * Each size level pairs weights that share font size, letter spacing and line height, so only the
 * weight differs; the 16 sp subheader level adds a semibold third. Line height is about 1.3 to 1.5
 * times the font size, for example 32 sp headlines on 42 sp lines and 14 sp body text on 20 sp
 * lines.
 */
val DefaultSeznamTypography = SeznamTypography(
    headline_1_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        letterSpacing = 0.25.sp,
        lineHeight = 42.sp
    ),
    headline_1_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 32.sp,
        letterSpacing = 0.25.sp,
        lineHeight = 42.sp
    ),
    headline_2_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 32.sp
    ),
    headline_2_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 24.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 32.sp
    ),
    headline_3_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 28.sp
    ),
    headline_3_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
        letterSpacing = 0.15.sp,
        lineHeight = 28.sp
    ),
    subheader_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        letterSpacing = 0.2.sp,
        lineHeight = 24.sp
    ),
    subheader_semibold = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        letterSpacing = 0.2.sp,
        lineHeight = 24.sp
    ),
    subheader_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        letterSpacing = 0.2.sp,
        lineHeight = 24.sp
    ),
    body_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp
    ),
    body_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp
    ),
    caption_bold = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    ),
    caption_regular = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    ),

)

// Material typography built from the default Seznam text styles
val Typography = MaterialTypography(
    DefaultSeznamTypography.headline_1_bold,
    DefaultSeznamTypography.headline_1_regular,
    DefaultSeznamTypography.headline_2_bold,
    DefaultSeznamTypography.headline_2_regular,
    DefaultSeznamTypography.headline_3_bold,
    DefaultSeznamTypography.headline_3_regular,
    DefaultSeznamTypography.subheader_regular,
    DefaultSeznamTypography.body_regular,
    DefaultSeznamTypography.caption_regular
)

@Composable
private fun AppTextStylesPreview() =
    PreviewShowcase(darkTheme = false) {
        // Light sample: PreviewShowcase gets darkTheme = false and renders typographyPreview as
        // its content.
        typographyPreview()
    }

/**
 * The dark counterpart passes darkTheme = true and renders typographyPreviewAlt rather than
 * typographyPreview.
 */
@Composable
private fun AppTextStylesPreview_dark() =
    PreviewShowcase(darkTheme = true) {
        typographyPreviewAlt()
    }
