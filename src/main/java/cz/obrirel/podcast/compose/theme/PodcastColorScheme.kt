package cz.obrirel.podcast.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color as ColorValue

/**
 * Only constructor fields count for equals, hashCode and copy; the three body properties below are
 * fixed and identical in both schemes.
 */
data class PodcastColorScheme(
    val white: ColorValue,
    val background1: ColorValue,
    val background2: ColorValue,
    val red1: ColorValue,
    val red2: ColorValue,
    val red3: ColorValue,
    val red4: ColorValue,
    val purple1: ColorValue,
    val purple2: ColorValue,
    val purple3: ColorValue,
    val blue1: ColorValue,
    val blue2: ColorValue,
    val blue3: ColorValue,
    val blue4: ColorValue,
    val blue5: ColorValue,
    val extra1: ColorValue,
    val extra2: ColorValue,
    val adIndicator: ColorValue,
    val seznamNativeBase1: ColorValue,
    val seznamNativePrimary1: ColorValue,
    val seznamNativePrimary5: ColorValue,
    val seznamNativeRed1: ColorValue,
    val lightReversed20: ColorValue,
) {
    val transparent: ColorValue = Color(0x00FFFFFF)
    val light20: ColorValue = Color(0x33FFFFFF)
    val lightGrey20: ColorValue = Color(0x33000000)
}
