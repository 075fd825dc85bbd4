/*
 * Shows the keychain as a scrollable list of saved credentials, each row showing its domain and
 * username. KeychainScreenRoot gets the view model from Koin, collects its state flow and passes
 * each snapshot to KeychainScreen. KeychainScreen picks what to draw from the request state, and
 * PasswordItem draws a single entry.
 */
package cz.obrirel.sbrowser.keychain.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cz.obrirel.sbrowser.core.presentation.viewmodel.RequestState
import cz.obrirel.sbrowser.core.ui.text.BodyText
import cz.obrirel.sbrowser.core.ui.text.Headline2Text
import cz.obrirel.sbrowser.core.ui.theme.LocalAppColors
import cz.obrirel.sbrowser.core.ui.theme.PreviewShowcase
import cz.obrirel.sbrowser.keychain.domain.model.IPassword
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainState
import cz.obrirel.sbrowser.keychain.viewmodel.KeychainViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun KeychainScreenRoot(
    model: KeychainViewModel = koinViewModel(),
) {
    // collectAsState recomposes this function whenever the view model emits a new state, and the
    // `by` delegate reads the latest value.
    val state by model.state.collectAsState()
    KeychainScreen(state = state)
}

@Composable
fun KeychainScreen(
    state: KeychainState,
) {
    // Only Idle and Loading draw anything; any other request state leaves the screen empty,
    // without even the background colour.
    when (state.requestState) {
        is RequestState.Idle -> {
            val passwords = state.passwords
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = MaterialTheme.colorScheme.background,
                    ),
            ) {
                // Rows are built by index rather than by key, so the same index also decides
                // whether a divider follows; with three passwords, dividers appear after indices 0
                // and 1.
                items(passwords.size) { index ->
                    PasswordItem(password = passwords[index])
                    // Divider between items, not after the last one
                    if (index < passwords.size - 1) {
                        // The 16dp horizontal inset matches the padding inside each row, so the
                        // line lines up with the text.
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                        )
                    }
                }
            }
        }

        is RequestState.Loading -> {
            // Loading fills the screen with the same background as the list, so the backdrop stays
            // the same when the state switches.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = MaterialTheme.colorScheme.background,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    color = LocalAppColors.current.accent,
                )
            }
        }
        else -> {}
    }
}

@Composable
fun PasswordItem(
    modifier: Modifier = Modifier,
    password: IPassword,
) {
    // The caller's modifier comes first in the chain, so it can add to the full width and vertical
    // padding but cannot remove them.
    Box(
        modifier = modifier.fillMaxWidth().padding(vertical = 2.dp),
    ) {
        // This 16dp inner padding plus the 2dp outer padding gives each row 18dp of space above
        // and below its text.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Headline2Text(
                text = password.domain,
                color = LocalAppColors.current.uiDefault,
            )
            BodyText(
                text = password.username,
                color = LocalAppColors.current.gray_2,
            )
        }
    }
}

@Preview
@Composable
private fun KeychainScreenPreview() {
    PreviewShowcase {
    }
}
