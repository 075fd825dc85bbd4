/*
 * A suspending effect body that asks the given FocusRequester to take focus.
 */
package cz.obrirel.sbrowser.preferences

import androidx.compose.ui.focus.FocusRequester

private suspend fun focusRequestEffect(
    focusRequester: FocusRequester
) {
    focusRequester.requestFocus()
}
