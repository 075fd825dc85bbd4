/*
 * Wraps the Material 3 dropdown menu and its items around one DropdownMenuState. The menu shows
 * itself while state.expanded is true and collapses the state on dismiss by default. Pass the same
 * state to the menu and its items so that a click can close the menu.
 */
package cz.obrirel.emailclient.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import cz.obrirel.emailclient.compose.LocalEmailColors

/**
 * Colors default to the email theme's surface and primary text, and the background is drawn
 * through the modifier with a rectangle shape.
 */
@Composable
fun DropdownMenu(
    modifier: Modifier = Modifier,
    state: DropdownMenuState = rememberDropdownMenuState(),
    containerColor: Color = LocalEmailColors.current.surface,
    contentColor: Color = LocalEmailColors.current.text.primary,
    onDismissRequest: () -> Unit = { state.collapse() },
    content: @Composable ColumnScope.() -> Unit,
) = DropdownMenu(
    expanded = state.expanded,
    onDismissRequest = onDismissRequest,
    modifier = modifier.background(containerColor, RectangleShape)
) {
    // Provides the content color so that text and icons in the items take it up without setting
    // their own colors.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        content()
    }
}

/**
 * When closeOnClick is true, the menu collapses before onClick runs, so a handler that calls
 * expand leaves the menu open.
 */
@Composable
fun DropdownMenuItem(
    state: DropdownMenuState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    closeOnClick: Boolean = true,
    enabled: Boolean = true,
    contentPadding: PaddingValues = MenuDefaults.DropdownMenuItemContentPadding,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable () -> Unit,
) = DropdownMenuItem(
    text = { content() },
    onClick = {
        if (closeOnClick) state.collapse()
        onClick()
    },
    modifier = modifier,
    enabled = enabled,
    contentPadding = contentPadding,
    interactionSource = interactionSource
)

/**
 * remember keeps the first instance, so a different expanded argument on a later recomposition is
 * ignored.
 */
@Composable
fun rememberDropdownMenuState(expanded: Boolean = false) = remember { DropdownMenuState(expanded) }
