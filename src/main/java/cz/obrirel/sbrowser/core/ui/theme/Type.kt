package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.runtime.Composable
import unnamed.akb
import unnamed.g54
import unnamed.h3b
import unnamed.hua
import unnamed.i64
import unnamed.k5e

private val fontFamilyInternal: hua = g54.d

/**
 * Each bold/regular pair shares size, letter spacing and line height and differs only in
 * fontWeight. Sizes step down 32, 24, 20, 16, 14, 12, with line heights 42, 32, 28, 24, 20, 16, so
 * the gap above the text shrinks from 10 to 4 as the size drops. Changing one member of a pair
 * without the other breaks that match.
 */
val DefaultSeznamTypography = SeznamTypography(
    headline_1_bold = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(32),
        letterSpacing = k5e.d(0.25),
        lineHeight = k5e.e(42)
    ),
    headline_1_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(32),
        letterSpacing = k5e.d(0.25),
        lineHeight = k5e.e(42)
    ),
    headline_2_bold = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(24),
        letterSpacing = k5e.d(0.15),
        lineHeight = k5e.e(32)
    ),
    headline_2_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(24),
        letterSpacing = k5e.d(0.15),
        lineHeight = k5e.e(32)
    ),
    headline_3_bold = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(20),
        letterSpacing = k5e.d(0.15),
        lineHeight = k5e.e(28)
    ),
    headline_3_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(20),
        letterSpacing = k5e.d(0.15),
        lineHeight = k5e.e(28)
    ),
    subheader_regular = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(16),
        letterSpacing = k5e.d(0.2),
        lineHeight = k5e.e(24)
    ),
    subheader_italic = h3b(
        fontWeight = i64.i,
        fontSize = k5e.e(16),
        letterSpacing = k5e.d(0.2),
        lineHeight = k5e.e(24)
    ),
    body_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(16),
        letterSpacing = k5e.d(0.2),
        lineHeight = k5e.e(24)
    ),
    body_small_bold = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(14),
        letterSpacing = k5e.d(0.25),
        lineHeight = k5e.e(20)
    ),
    body_small_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(14),
        letterSpacing = k5e.d(0.25),
        lineHeight = k5e.e(20)
    ),
    caption_bold = h3b(
        fontWeight = i64.w,
        fontSize = k5e.e(12),
        letterSpacing = k5e.d(0.4),
        lineHeight = k5e.e(16)
    ),
    caption_regular = h3b(
        fontWeight = i64.e,
        fontSize = k5e.e(12),
        letterSpacing = k5e.d(0.4),
        lineHeight = k5e.e(16)
    ),

)

// Material typography built from the default Seznam text styles
val Typography = akb(

    headline1Bold = DefaultSeznamTypography.headline_1_bold,
    headline1Regular = DefaultSeznamTypography.headline_1_regular,
    headline2Bold = DefaultSeznamTypography.headline_2_bold,
    headline2Regular = DefaultSeznamTypography.headline_2_regular,
    headline3Bold = DefaultSeznamTypography.headline_3_bold,
    headline3Regular = DefaultSeznamTypography.headline_3_regular,
    subHeaderRegular = DefaultSeznamTypography.subheader_regular,
    bodyRegular = DefaultSeznamTypography.body_regular,
    captionRegular = DefaultSeznamTypography.caption_regular
)

/**
 * Renders the styles with isSystemDarkMode = false. The composable below passes true, so the two
 * can be compared side by side.
 */
@Composable
private fun AppTextStylesPreview() =
    PreviewShowcase(isSystemDarkMode = false) {
        typographyPreview()
    }

@Composable
private fun AppTextStylesPreview_dark() =
    PreviewShowcase(isSystemDarkMode = true) {
        typographyPreviewAlt()
    }
