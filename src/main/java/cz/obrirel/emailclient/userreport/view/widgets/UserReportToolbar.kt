/*
 * Builds the user report screen's top bar on the shared Toolbar, filling its title, navigation
 * icon and actions slots. The title is plain text, the navigation slot holds a back arrow, and the
 * only action is a send icon. Both clicks go straight to the caller's callbacks, and the toolbar
 * keeps no state of its own. A private preview renders it in a given theme with callbacks that do
 * nothing.
 */
package cz.obrirel.emailclient.userreport.view.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.emailclient.theme.AppTheme
import cz.obrirel.emailclient.ui.theme.EmailThemePreview
import cz.obrirel.emailclient.ui.toolbar.Toolbar

/**
 * The send action is a TextButton holding only an icon and no label. Its contentDescription is
 * null, so accessibility services get no text for it.
 */
@Composable
private fun SendButton(
    onClick: () -> Unit
) {
    TextButton(onClick = onClick) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Send,
            contentDescription = null
        )
    }
}

@Composable
fun UserReportToolbar(
    title: String,
    onBackClicked: () -> Unit,
    onSendClicked: () -> Unit,
) {
    // Each lambda fills one Toolbar slot. Toolbar decides where the title, navigation icon and
    // actions are laid out.
    Toolbar(
        title = {
            Text(
                text = title,
            )
        },
        navigationIcon = {
            Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                // The 48dp Box fixes the navigation slot's size and centers the IconButton inside
                // it.
                IconButton(onClick = onBackClicked) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null
                    )
                }
            }
        },
        actions = { SendButton(onClick = onSendClicked) }
    )
}

@Composable
private fun UserReportToolbarPreview(
    theme: AppTheme,
) {
    // The callbacks are empty lambdas, so tapping back or send in the preview does nothing.
    EmailThemePreview(theme) {
        UserReportToolbar(title = "Report a Problem", onBackClicked = {}, onSendClicked = {})
    }
}
