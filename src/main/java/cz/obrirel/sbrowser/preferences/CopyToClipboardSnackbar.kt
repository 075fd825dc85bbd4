/*
 * Shows the item's value in a snackbar. Any visible snackbar is dismissed first, so the new
 * message does not wait behind it.
 */
package cz.obrirel.sbrowser.preferences

import androidx.compose.material3.SnackbarHostState

private suspend fun copyToClipboardSnackbar(
    snackbarHostState: SnackbarHostState,
    item: AboutCookiesActivity.NameValueModel,
) {
    snackbarHostState.currentSnackbarData?.dismiss()
    snackbarHostState.showSnackbar("Copy pasta: ${item.value}")
}
