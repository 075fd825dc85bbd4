/*
 * Holds the thirteen text styles of the type scale in one value: three headline levels, plus
 * subheader, body and caption, each with bold and regular variants and a semibold subheader.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.ui.text.TextStyle

data class SeznamTypography(
    val headline_1_bold: TextStyle,
    val headline_1_regular: TextStyle,
    val headline_2_bold: TextStyle,
    val headline_2_regular: TextStyle,
    val headline_3_bold: TextStyle,
    val headline_3_regular: TextStyle,
    val subheader_bold: TextStyle,
    val subheader_semibold: TextStyle,
    val subheader_regular: TextStyle,
    val body_bold: TextStyle,
    val body_regular: TextStyle,
    val caption_bold: TextStyle,
    val caption_regular: TextStyle,
)
