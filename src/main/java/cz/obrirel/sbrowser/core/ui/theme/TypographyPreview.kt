/*
 * Shows every text composable of the type scale in one padded column, each labelled with its own
 * name, so the styles can be compared one above another. Both composables build the same thirteen
 * lines in the same order and take no parameters or state. The order follows the fields of
 * SeznamTypography, from the largest headline down to caption. A style added there needs its own
 * line in both functions before it appears here.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.core.ui.text.BodyBoldText
import cz.obrirel.sbrowser.core.ui.text.BodyText
import cz.obrirel.sbrowser.core.ui.text.CaptionBoldText
import cz.obrirel.sbrowser.core.ui.text.CaptionText
import cz.obrirel.sbrowser.core.ui.text.Headline1BoldText
import cz.obrirel.sbrowser.core.ui.text.Headline1Text
import cz.obrirel.sbrowser.core.ui.text.Headline2BoldText
import cz.obrirel.sbrowser.core.ui.text.Headline2Text
import cz.obrirel.sbrowser.core.ui.text.Headline3BoldText
import cz.obrirel.sbrowser.core.ui.text.Headline3Text
import cz.obrirel.sbrowser.core.ui.text.SubheaderBoldText
import cz.obrirel.sbrowser.core.ui.text.SubheaderSemiBoldText
import cz.obrirel.sbrowser.core.ui.text.SubheaderText

@Composable
fun typographyPreview() {
    // The 16dp padding insets the samples on all four sides. A Column does not scroll by itself,
    // so lines past the available height are not reachable by scrolling.
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Headline1BoldText(text = "Headline1BoldText - example")
        Headline1Text(text = "Headline1Text - example")
        Headline2BoldText(text = "Headline2BoldText - example")
        Headline2Text(text = "Headline2Text - example")
        Headline3BoldText(text = "Headline3BoldText - example")
        Headline3Text(text = "Headline3Text - example")

        // The blank lines in the source group the calls by size tier. They add no spacing on
        // screen, because the column places each line directly below the previous one.
        SubheaderBoldText(text = "SubheaderBoldText - example")
        SubheaderSemiBoldText(text = "SubheaderSemiBoldText - example")
        SubheaderText(text = "SubheaderText - example")

        BodyBoldText(text = "BodyBoldText - example")
        // This is the regular-weight body sample, the counterpart of BodyBoldText on the line
        // above.
        BodyText(text = "BodyRegularText - example")

        CaptionBoldText(text = "CaptionBoldText - example")
        CaptionText(text = "CaptionText - example")
    }
}

@Composable
fun typographyPreviewAlt() {
    // Renders the same thirteen samples with the same padding and order as typographyPreview, so
    // the two produce the same output.
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        Headline1BoldText(text = "Headline1BoldText - example")
        Headline1Text(text = "Headline1Text - example")
        Headline2BoldText(text = "Headline2BoldText - example")
        Headline2Text(text = "Headline2Text - example")
        Headline3BoldText(text = "Headline3BoldText - example")
        Headline3Text(text = "Headline3Text - example")

        SubheaderBoldText(text = "SubheaderBoldText - example")
        SubheaderSemiBoldText(text = "SubheaderSemiBoldText - example")
        SubheaderText(text = "SubheaderText - example")

        BodyBoldText(text = "BodyBoldText - example")
        BodyText(text = "BodyRegularText - example")

        CaptionBoldText(text = "CaptionBoldText - example")
        CaptionText(text = "CaptionText - example")
    }
}
