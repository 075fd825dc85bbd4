/*
 * Names the palette slots that the light and dark schemes fill, plus a few colours that stay the
 * same in every scheme.
 */
package cz.obrirel.podcast.compose.theme

import androidx.compose.ui.graphics.Color

data class PodcastColorScheme(
    val white: Color,
    val background1: Color,
    val background2: Color,
    val red1: Color,
    val red2: Color,
    val red3: Color,
    val red4: Color,
    val purple1: Color,
    val purple2: Color,
    val purple3: Color,
    val blue1: Color,
    val blue2: Color,
    val blue3: Color,
    val blue4: Color,
    val blue5: Color,
    val extra1: Color,
    val extra2: Color,
    val adIndicator: Color,
    val seznamNativeBase1: Color,
    val seznamNativePrimary1: Color,
    val seznamNativePrimary5: Color,
    val seznamNativeRed1: Color,
    val lightReversed20: Color,
) {
    /**
     * Declared in the body, so these are left out of equals, hashCode and copy and cannot be set
     * per scheme.
     */
    val transparent: Color = Color(0x00FFFFFF)
    val light20: Color = Color(0x33FFFFFF)
    val lightGrey20: Color = Color(0x33000000)
}
