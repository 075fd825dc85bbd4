/*
 * Defines a light and a dark AppColors palette as top-level values, plus a Compose preview that
 * shows them side by side. The preview builds a list of labelled light/dark color pairs read from
 * both palettes. A LazyColumn renders colorSamples() first, then one ColorRow per pair. ColorRow
 * splits each row into two equal halves, with the light value on the left and the dark value on
 * the right, and picks each label's color from the swatch's luminance.
 */
package cz.obrirel.sbrowser.core.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text

/**
 * Arguments are positional, so each color lands in whichever AppColors parameter sits at that
 * position. Inserting or reordering one shifts every following role. The preview reads the
 * palettes through named properties, so a misplaced value shows up there as a swapped swatch.
 */
val AppColorsLight = AppColors(
    Color(0xFFC80000),
    Color(0xFFFFFFFF),
    Color(0xFFC80000),
    Color(0xFFF5F6F8),
    Color(0xFFF5F6F8),
    Color(0xFF001F38),
    Color(0xFF2A2A27),
    Color(0x0A011E39),
    Color(0xFF7A747E),
    Color(0xFFFFFFFF),
    Color(0xFFFFFFFF),
    Color(0xD9000000),
    Color(0xB2000000),
    Color(0xFFFFFFFF),
    Color(0xFF2D2D2D),
    Color(0xFFCC0000),
    Color(0xFFCC0000),
    Color(0x14CC0000),
    Color(0xFF011E39),
    Color(0x99011E39),
    Color(0x66011E39),
    Color(0x1F011E39),
    Color(0x14011E39),
    Color(0x0A011E39),
    Color(0xFF008000)
)

/**
 * Keeps the same argument order as AppColorsLight, so each position fills the same role in both
 * palettes; that is what lets the preview pair them property by property.
 */
val AppColorsDark = AppColors(
    Color(0xFFE03837),
    Color(0xFFFFFFFF),
    Color(0xFFE03837),
    Color(0xFF222222),
    Color(0xFF222222),
    Color(0xFFD3D7DA),
    Color(0xFFE0E0D7),
    Color(0x14D4D7D9),
    Color(0xFF928F98),
    Color(0xFF121212),
    Color(0xFF313232),
    Color(0xB2FFFFFF),
    Color(0x99FFFFFF),
    Color(0xFF121212),
    Color(0xFF474747),
    Color(0xFFD4D7D9),
    Color(0xFFE43938),
    Color(0xFFE43938),
    Color(0xFFD4D7D9),
    Color(0x99D4D7D9),
    Color(0x66D4D7D9),
    Color(0x3DD4D7D9),
    Color(0x29D4D7D9),
    Color(0x14D4D7D9),
    Color(0xFF008000)
)

/**
 * Takes no parameters, so the preview tooling can call it directly.
 */
@Preview
@Composable
fun AppColorsPreview() {
    // Each entry maps a label to (light value, dark value). The label is a hand-typed string, so
    // renaming a property also needs this text changed, or the row keeps the old name.
    val colors = listOf(
        Pair("primary", Pair(AppColorsLight.primary, AppColorsDark.primary)),
        Pair("onPrimary", Pair(AppColorsLight.onPrimary, AppColorsDark.onPrimary)),
        Pair("accent", Pair(AppColorsLight.accent, AppColorsDark.accent)),
        Pair("background", Pair(AppColorsLight.background, AppColorsDark.background)),
        Pair("surface", Pair(AppColorsLight.surface, AppColorsDark.surface)),
        Pair("onSurface", Pair(AppColorsLight.onSurface, AppColorsDark.onSurface)),
        Pair("uiDefault", Pair(AppColorsLight.uiDefault, AppColorsDark.uiDefault)),
        Pair("outline", Pair(AppColorsLight.outline, AppColorsDark.outline)),
        Pair(
            "surfaceVariant",
            Pair(AppColorsLight.surfaceVariant, AppColorsDark.surfaceVariant)
        ),
        Pair("cardColor", Pair(AppColorsLight.cardColor, AppColorsDark.cardColor)),
        Pair("floating", Pair(AppColorsLight.floating, AppColorsDark.floating)),
        Pair("gray_1", Pair(AppColorsLight.gray_1, AppColorsDark.gray_1)),
        Pair("gray_2", Pair(AppColorsLight.gray_2, AppColorsDark.gray_2)),
        Pair("base_1", Pair(AppColorsLight.base_1, AppColorsDark.base_1)),
        Pair("base_2", Pair(AppColorsLight.base_2, AppColorsDark.base_2)),
        Pair("title", Pair(AppColorsLight.title, AppColorsDark.title)),
        Pair("red_1", Pair(AppColorsLight.red_1, AppColorsDark.red_1)),
        Pair("red_2", Pair(AppColorsLight.red_2, AppColorsDark.red_2)),
        Pair("primary_1", Pair(AppColorsLight.primary_1, AppColorsDark.primary_1)),
        Pair("primary_2", Pair(AppColorsLight.primary_2, AppColorsDark.primary_2)),
        Pair("primary_3", Pair(AppColorsLight.primary_3, AppColorsDark.primary_3)),
        Pair("primary_4", Pair(AppColorsLight.primary_4, AppColorsDark.primary_4)),
        Pair("primary_5", Pair(AppColorsLight.primary_5, AppColorsDark.primary_5)),
        Pair("primary_6", Pair(AppColorsLight.primary_6, AppColorsDark.primary_6)),
    )

    // A lazy list keeps the long set of rows scrollable inside the preview frame.
    LazyColumn (
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // colorSamples() is emitted as a single item ahead of the palette rows.
        item {
            colorSamples()
        }
        // item.second holds the light and dark colors in that order, matching ColorRow's
        // lightBackground and darkBackground parameters.
        items(colors) { item ->
           ColorRow(item.first, item.second.first, item.second.second)
        }
    }
}

@Composable
private fun ColorRow(
    text: String,
    lightBackground: Color,
    darkBackground: Color
) {
    // The fixed 50.dp height gives every swatch the same size, and weight(1f) on both children
    // splits the width evenly.
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
       // Backgrounds are drawn in modifier order, so lightBackground paints last, on top. A
       // translucent swatch such as an alpha-0x0A color lets the earlier palette layers show
       // through, so it is previewed over the palette's own colors rather than the list's white.
       Box(
           modifier = Modifier
               .weight(1f)
               .fillMaxHeight()
               .background(AppColorsLight.onSurface)
               .background(AppColorsLight.base_1)
               .background(lightBackground),
           contentAlignment = Alignment.Center
       ) {
           // Color.White has luminance 1.0, above 0.5, so its label is black; darker swatches get
           // white text.
           Text(text, color = if (lightBackground.luminance() > 0.5f) Color.Black else Color.White, fontSize = 10.sp)
       }
        // Mirrors the light half but layers AppColorsDark values underneath, so translucent dark
        // colors are judged against the dark palette.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .background(AppColorsDark.onSurface)
                .background(AppColorsDark.base_1)
                .background(darkBackground),
            contentAlignment = Alignment.Center
        ) {
            // Uses the same 0.5 luminance cutoff as the light half.
            Text(text, color = if (darkBackground.luminance() > 0.5f) Color.Black else Color.White, fontSize = 10.sp)
        }
    }
}
