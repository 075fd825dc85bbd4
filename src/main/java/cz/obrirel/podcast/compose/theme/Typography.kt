/*
 * Builds the default typography once: five styles with fixed sizes, spacing and line heights,
 * wrapped in PodcastTypography for bold variants.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * run keeps the weight shorthands and styles local; only the finished object is exposed.
 */
val DefaultPodcastTypography = run {
    val bold = FontWeight.Bold
    val normal = FontWeight.Normal
    // Headlines are already bold, so their Heavy variants equal them.
    val headline1 = TextStyle(
        fontSize = 32.sp,
        fontWeight = bold,
        letterSpacing = 0.15.sp,
        lineHeight = 42.sp
    )
    val headline2 = TextStyle(
        fontSize = 24.sp,
        fontWeight = bold,
        letterSpacing = 0.15.sp,
        lineHeight = 32.sp
    )
    // Body sets no fontWeight, so it inherits from the surrounding style.
    val body = TextStyle(fontSize = 14.sp, letterSpacing = 0.25.sp, lineHeight = 20.sp)
    // Caption and subheader set Normal explicitly; their Heavy copies differ only in weight.
    val caption = TextStyle(
        fontSize = 12.sp,
        fontWeight = normal,
        letterSpacing = 0.4.sp,
        lineHeight = 16.sp
    )
    val subheader = TextStyle(
        fontSize = 16.sp,
        fontWeight = normal,
        letterSpacing = 0.2.sp,
        lineHeight = 24.sp
    )
    PodcastTypography(
        headline1 = headline1,
        headline2 = headline2,
        body = body,
        caption = caption,
        subheader = subheader
    )
}
