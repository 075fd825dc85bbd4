/*
 * Holds thirteen shared Compose TextStyle values in six size tiers, from 32sp headlines down to
 * 12sp captions. Each tier comes in bold and regular weight, and the 16sp subheader also comes in
 * semibold. Every style receives the same two private settings objects, so line-height handling
 * and platform options stay uniform, and changing either object changes every style at once. The
 * object is initialised on first access. TextStyle is immutable, so callers adjust a style through
 * copy or merge instead of changing these values.
 */
package cz.obrirel.sbrowser.nativehp.recycler2.firmy

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.sp

/**
 * Every style is public so that other files can use it. Colour is Unspecified, so the surrounding
 * text colour applies. Letter spacing is in sp and does not scale with the font size.
 */
@Suppress("MemberVisibilityCanBePrivate")
internal object SeznamTypography {
    /**
     * Must stay above every style that uses it, because object properties initialise from top to
     * bottom. Moving this or lineHeightStyle below a style would hand that style an uninitialised
     * value. It is built with the default constructor, so all styles take the library's default
     * platform options.
     */
    private val platformStyle: PlatformTextStyle = PlatformTextStyle()

    /**
     * Center alignment splits the extra space that lineHeight adds beyond the font's own line
     * height evenly above and below the glyphs. Trim.None keeps that space on the first and last
     * lines as well, so a text block is padded at both ends. In the styles below, lineHeight
     * ranges from 42/32 ≈ 1.31 times the font size for Headline1 to 20/14 ≈ 1.43 for Body.
     */
    private val lineHeightStyle = LineHeightStyle(
        LineHeightStyle.Alignment.Center,
        LineHeightStyle.Trim.None,
    )

    /** Headline 1 bold */
    val Headline1Bold = TextStyle(
        color = Color.Unspecified,
        fontSize = 32.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.25.sp,
        lineHeight = 42.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Headline 1 regular */
    val Headline1Regular = TextStyle(
        color = Color.Unspecified,
        fontSize = 32.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.25.sp,
        lineHeight = 42.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Headline 2 bold */
    val Headline2Bold = TextStyle(
        color = Color.Unspecified,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.15.sp,
        lineHeight = 32.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Headline 2 regular */
    val Headline2Regular = TextStyle(
        color = Color.Unspecified,
        fontSize = 24.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.15.sp,
        lineHeight = 32.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Headline 3 bold */
    val Headline3Bold = TextStyle(
        color = Color.Unspecified,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.15.sp,
        lineHeight = 28.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Headline 3 regular */
    val Headline3Regular = TextStyle(
        color = Color.Unspecified,
        fontSize = 20.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.15.sp,
        lineHeight = 28.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Subheader semibold */
    val SubheaderSemibold = TextStyle(
        color = Color.Unspecified,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.2.sp,
        lineHeight = 22.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Subheader bold */
    val SubheaderBold = TextStyle(
        color = Color.Unspecified,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.2.sp,
        lineHeight = 22.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Subheader regular */
    val SubheaderRegular = TextStyle(
        color = Color.Unspecified,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.2.sp,
        lineHeight = 22.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Body bold */
    val BodyBold = TextStyle(
        color = Color.Unspecified,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Body regular */
    val BodyRegular = TextStyle(
        color = Color.Unspecified,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Caption bold */
    val CaptionBold = TextStyle(
        color = Color.Unspecified,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )

    /** Caption regular */
    val CaptionRegular = TextStyle(
        color = Color.Unspecified,
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
    )
}
