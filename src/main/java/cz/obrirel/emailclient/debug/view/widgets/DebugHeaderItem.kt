/*
 * Draws the header of a debug log screen as one row: a filter dropdown followed by three square
 * icon buttons for scrolling to the top, sharing the log and clearing it. DebugHeaderItem keeps no
 * state of its own. The chosen filter and the filter list come from the caller, and every tap goes
 * back out through its callbacks. FilterMenu remembers only whether its dropdown is open.
 */
package cz.obrirel.emailclient.debug.view.widgets

import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import cz.obrirel.emailclient.ui.theme.ThemePreviewData
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.obrirel.emailclient.R
import cz.obrirel.emailclient.debug.logger.HttpRequestStats
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.widget.DropdownMenu
import cz.obrirel.emailclient.ui.widget.DropdownMenuItem
import cz.obrirel.emailclient.ui.widget.rememberDropdownMenuState

@Composable
internal fun DebugHeaderItem(
    httpRequestStats: HttpRequestStats,
    selectedFilter: String,
    filterTypes: List<String>,
    scrollToTop: () -> Unit,
    shareLog: () -> Unit,
    clear: () -> Unit,
    onFilterSelect: (String) -> Unit,
) {
    Column(modifier = Modifier.padding(start = 16.dp)) {
        Row {
            // The weight gives the filter whatever width the three fixed 56 dp buttons leave. On a
            // 360 dp screen, minus the 16 dp start padding, that is 344 − 168 = 176 dp. The 56 dp
            // minimum height keeps it level with the buttons.
            FilterMenu(
                modifier = Modifier.weight(1f).heightIn(min = 56.dp),
                selectedFilter = selectedFilter,
                items = filterTypes,
                onSelected = onFilterSelect,
            )

            ActionButton(
                icon = R.drawable.ic_scroll_to_top,
                onClick = scrollToTop,
            )

            ActionButton(
                icon = R.drawable.ic_share,
                onClick = shareLog,
            )

            ActionButton(
                icon = R.drawable.ic_trash,
                onClick = clear,
            )
        }
    }
}

@Composable
private fun ActionButton(
    @DrawableRes icon: Int,
    onClick: () -> Unit,
) {
    // The fixed 56 dp square matches the filter row's minimum height, so all touch targets line
    // up.
    Box(
        modifier = Modifier
            .size(56.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            tint = EmailTheme.colors.icon.normal,
        )
    }
}

@Composable
private fun FilterMenu(
    modifier: Modifier,
    selectedFilter: String,
    items: List<String>,
    onSelected: (String) -> Unit,
) {
    // Remembered across recompositions, so the open or closed state survives the header redrawing
    // with new arguments.
    val menuState = rememberDropdownMenuState(false)

    // The menu and the clickable row below share menuState. Tapping the row toggles it, and each
    // item receives the same state object.
    DropdownMenu(state = menuState) {
        items.forEach { item ->
            DropdownMenuItem(
                state = menuState,
                onClick = { onSelected(item) },
            ) {
                Text(text = item)
            }
        }
    }

    Row(
        modifier = modifier.clickable { menuState.toggle() },
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shows selectedFilter as given, without checking that it is one of items.
        Text(
            text = selectedFilter,
            color = EmailTheme.colors.text.primary,
            fontSize = 14.sp,
        )
        Icon(
            painter = painterResource(R.drawable.ic_arrow_drop_down),
            contentDescription = null,
            tint = EmailTheme.colors.icon.normal,
        )
    }
}

@Preview
@Composable
private fun DebugHeaderItemPreview(@PreviewParameter(ThemePreviewData::class) theme: AppTheme) {
    // Renders once per theme from ThemePreviewData, with zeroed stats, no filters and no-op
    // callbacks, so the dropdown has no entries.
    EmailThemePreview(theme) {
        DebugHeaderItem(
            httpRequestStats = HttpRequestStats(0, 0, 0),
            selectedFilter = "",
            filterTypes = emptyList(),
            scrollToTop = {},
            shareLog = {},
            clear = {},
            onFilterSelect = {}
        )
    }
}
