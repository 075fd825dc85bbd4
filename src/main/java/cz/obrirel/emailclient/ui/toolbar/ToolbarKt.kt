/*
 * Builds the app's top bar in Compose. A convenience overload turns a title string, an optional
 * subtitle and a back callback into slots for the general overload. The general overload wraps a
 * Material3 TopAppBar in a shadowed Surface, takes its colours from LocalEmailColors and can add
 * status-bar padding. That padding defaults to
 * EmailClientApplication.configuration.underStatusBar, which is read each time a call omits the
 * flag. The preview functions render the simple form inside EmailThemePreview.
 */
package cz.obrirel.emailclient.ui.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.EmailClientApplication
import cz.obrirel.emailclient.compose.LocalEmailColors
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview

/**
 * The text-based overload: it only builds the title and navigation slots and passes underStatusBar
 * through as addStatusBarPadding, so both overloads share one padding rule.
 */
@Composable
fun Toolbar(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    onBack: () -> Unit,
    underStatusBar: Boolean = EmailClientApplication.configuration.underStatusBar,
) = Toolbar(
    modifier = modifier,
    title = {
        Column {
            Text(text = title)
            // With a null subtitle the column holds just the title; with "Subtitle" a second,
            // smaller bodySmall line appears under it.
            subtitle?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
        }
    },
    navigationIcon = {
        Box(
            modifier = Modifier.size(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 48dp Box gives the navigation slot a fixed size, with the back button centred
            // inside it.
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                )
            }
        }
    },
    addStatusBarPadding = underStatusBar,
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Toolbar(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    addStatusBarPadding: Boolean = EmailClientApplication.configuration.underStatusBar,
) {
    // The same toolbar background is given to both the Surface and the bar's container, so the
    // shadowed surface and the bar show one colour; content colour covers the navigation icon, the
    // title and the actions.
    val toolbarColors = LocalEmailColors.current.toolbar
    Surface(color = toolbarColors.background, shadowElevation = 4.dp) {
        // Because the inset padding comes first, a caller's background or size modifier affects
        // only the area below the status bar.
        TopAppBar(
            title = title,
            // Status bar padding is applied before the caller's modifier
            modifier = (if (addStatusBarPadding) Modifier.statusBarsPadding() else Modifier).then(modifier),
            navigationIcon = navigationIcon,
            actions = actions,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = toolbarColors.background,
                navigationIconContentColor = toolbarColors.content,
                titleContentColor = toolbarColors.content,
                actionIconContentColor = toolbarColors.content,
            ),
        )
    }
}

/**
 * Unlike the private previews, this one takes the AppTheme explicitly, so it can render the bar in
 * any given theme.
 */
@Composable
fun ToolbarPreview(theme: AppTheme) =
    EmailThemePreview(theme) {
        Toolbar(
            title = "Mail",
            onBack = {},
        )
    }

@Preview(showSystemUi = true, showBackground = true, name = "ToolbarTitleNoSubtitlePreview")
@Composable
private fun ToolbarTitleNoSubtitlePreview() = EmailThemePreview {
    Toolbar(
        title = "Mail",
        onBack = {},
    )
}

@Preview(showSystemUi = true, showBackground = true, name = "ToolbarTitleSubtitlePreview")
@Composable
private fun ToolbarTitleSubtitlePreview() = EmailThemePreview {
    // Shows the two-line title layout.
    Toolbar(
        title = "Mail",
        subtitle = "Subtitle",
        onBack = { },
    )
}
