/*
 * Shows the current Material 3 color scheme as a two-column grid of labelled swatches, so each
 * role's fill can be checked against its paired content color. ColorsScreen reads
 * MaterialTheme.colorScheme, generateData turns it into an ordered list of ColorItemData, and the
 * grid draws one ColorItem per entry, keyed by name. TestWidgets draws a few stock controls under
 * the same theme. The preview functions wrap both screens in EmailThemePreview with a given
 * AppTheme.
 */
package cz.obrirel.emailclient.compose.debug

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

/**
 * colorBackground fills the tile and colorForeground tints the sample text on it. name is both the
 * label and the grid key, so it must be unique within a list.
 */
internal data class ColorItemData(
    val colorBackground: Color,
    val colorForeground: Color,
    val name: String
)

/**
 * The caller's modifier sets the overall size. The tile gets whatever height is left after the
 * spacer and the label.
 */
@Composable
internal fun ColorItem(
    modifier: Modifier = Modifier,
    data: ColorItemData,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // With the 80.dp size set by ColorsScreen, the tile is 80dp wide and 80dp tall minus the
        // 4dp spacer and the label's height. Clipping before background makes the fill take the
        // theme's small shape.
        Box(
            modifier = Modifier
                .fillMaxWidth(1f)
                .weight(1f)
                .clip(MaterialTheme.shapes.small)
                .background(data.colorBackground),
            contentAlignment = Alignment.Center
        ) {
            // The text is drawn in the foreground color over the background color, so the contrast
            // of the pair shows at a glance.
            Text(
                text = "TBD",
                color = data.colorForeground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge.copy(fontSize = 30.sp)
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Long names such as secondaryContainer fit the 80dp width only at the reduced 10sp/12sp
        // size. A name that wraps onto another line makes the tile above it shorter.
        Text(
            text = data.name,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall.copy(fontSize = 10.sp, lineHeight = 12.sp)
        )
    }
}

@Composable
fun ColorsScreen() {
    // The list is rebuilt from the ambient scheme on every composition, so it follows whichever
    // theme is active without any stored state.
    val dataList: List<ColorItemData> = generateData(colors = MaterialTheme.colorScheme)

    // The grid has two fixed columns. With 18 entries this gives 9 rows spaced 32dp apart. The
    // bottom padding is the navigation bar inset converted from pixels to dp, so the last row can
    // scroll clear of that bar.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(
            start = 8.dp,
            // keep the first row below the status bar
            top = with(LocalDensity.current) { WindowInsets.statusBars.getTop(this).toDp() } + 16.dp,
            end = 8.dp,
            bottom = with(LocalDensity.current) { WindowInsets.navigationBars.getBottom(this).toDp() }
        ),
        verticalArrangement = Arrangement.spacedBy(32.dp),
    ) {

        // Keys come from the names, so every name in generateData must be unique; the lazy grid
        // rejects duplicate keys.
        items(
            items = dataList,
            key = { it.name }
        ) { item ->
            ColorItem(modifier = Modifier.size(80.dp), data = item)

        }
    }
}

@Preview
@Composable
private fun ColorsScreenPreview(theme: AppTheme) {
    EmailThemePreview(theme = theme) {
        ColorsScreen()
    }
}

/**
 * Renders a checked switch with a check icon and custom thumb colors, an unchecked switch with a
 * close icon and default colors, and an elevated card, to see how stock components look under the
 * theme.
 */
@Preview
@Composable
internal fun TestWidgets() {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // checked is constant and the callback is empty, so the switch stays in one state. Only
        // the checked thumb and icon colors are overridden here.
        Switch(
            checked = true,
            onCheckedChange = {},
            thumbContent = {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(SwitchDefaults.IconSize)
                )
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.surfaceVariant,
                checkedIconColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        )
        Switch(
            checked = false,
            onCheckedChange = {},
            thumbContent = {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.size(SwitchDefaults.IconSize)
                )
            }
        )
        // elevatedCardElevation gives this Card a raised look in place of the default Card
        // elevation.
        Card(elevation = CardDefaults.elevatedCardElevation()) {
            Text(text = "Card", modifier = Modifier.padding(16.dp))
        }
    }
}

@Preview
@Composable
private fun TestWidgetsPreview(theme: AppTheme) {
    EmailThemePreview(theme = theme) {
        TestWidgets()
    }
}


/**
 * Builds 18 swatches in a fixed order, grouped by role family; this order sets the grid's reading
 * order, so primary and primaryContainer form the first row. inversePrimary, surfaceTint, outline,
 * outlineVariant and scrim all use onPrimary as their foreground, so their sample text shows
 * onPrimary against those fills rather than a matched pair.
 */
private fun generateData(colors: ColorScheme) : List<ColorItemData> = listOf<ColorItemData>(
    ColorItemData(colorBackground = colors.primary, colorForeground = colors.onPrimary, name = "primary"),
    ColorItemData(colorBackground = colors.primaryContainer, colorForeground = colors.onPrimaryContainer, name = "primaryContainer"),
    ColorItemData(colorBackground = colors.inversePrimary, colorForeground = colors.onPrimary, name = "inversePrimary"),

    ColorItemData(colorBackground = colors.secondary, colorForeground = colors.onSecondary, name = "secondary"),
    ColorItemData(colorBackground = colors.secondaryContainer, colorForeground = colors.onSecondaryContainer, name = "secondaryContainer"),

    ColorItemData(colorBackground = colors.tertiary, colorForeground = colors.onTertiary, name = "tertiary"),
    ColorItemData(colorBackground = colors.tertiaryContainer, colorForeground = colors.onTertiaryContainer, name = "tertiaryContainer"),

    ColorItemData(colorBackground = colors.surface, colorForeground = colors.onSurface, name = "surface"),
    ColorItemData(colorBackground = colors.surfaceVariant, colorForeground = colors.onSurfaceVariant, name = "surfaceVariant"),
    ColorItemData(colorBackground = colors.surfaceTint, colorForeground = colors.onPrimary, name = "surfaceTint"),
    ColorItemData(colorBackground = colors.surfaceBright, colorForeground = colors.onSurface, name = "surfaceBright"),


    ColorItemData(colorBackground = colors.background, colorForeground = colors.onBackground, name = "background"),
    ColorItemData(colorBackground = colors.error, colorForeground = colors.onError, name = "error"),
    ColorItemData(colorBackground = colors.errorContainer, colorForeground = colors.onErrorContainer, name = "errorContainer"),

    ColorItemData(colorBackground = colors.outline, colorForeground = colors.onPrimary, name = "outline"),
    ColorItemData(colorBackground = colors.outlineVariant, colorForeground = colors.onPrimary, name = "outlineVariant"),

    ColorItemData(colorBackground = colors.inverseSurface, colorForeground = colors.inverseOnSurface, name = "inverseSurface"),
    ColorItemData(colorBackground = colors.scrim, colorForeground = colors.onPrimary, name = "scrim"),
)
