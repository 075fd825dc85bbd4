package cz.obrirel.sbrowser.preferences

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cz.obrirel.sbrowser.R

@Composable
fun abPreviewFullscreenRcText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_rc))
}

@Composable
fun abPreviewFullscreenFalseText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_false))
}

/**
 * Literal text, not a string resource, so it reads the same in every locale; the other uppercase
 * labels follow this rule.
 */
@Composable
fun webviewLabel() {
    Text("WEBVIEW")
}

@Composable
fun sbrowserDefaultLabel() {
    Text("SBROWSER_DEFAULT")
}

/**
 * Emits nothing and takes no space.
 */
@Composable
fun emptyPlaceholder() {
    // Renders no content
}

@Composable
fun emailLabel() {
    Text("EMAIL")
}

/**
 * Being a RowScope extension, it can only be called inside a row scope such as a button's content.
 * The colour is fixed to onSurface.
 */
@Composable
fun RowScope.cancelButtonContent() {
    Text("Cancel", color = MaterialTheme.colorScheme.onSurface)
}

@Composable
fun RowScope.okButtonContent() {
    Text("OK", color = MaterialTheme.colorScheme.onSurface)
}

@Composable
fun abPreviewFullscreenTrueText() {
    Text(text = stringResource(R.string.secret_pref_ab_preview_fullscreen_true))
}

@Composable
fun chromeLabel() {
    Text("CHROME")
}
