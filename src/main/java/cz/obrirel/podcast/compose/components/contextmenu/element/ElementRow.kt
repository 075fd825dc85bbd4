/*
 * Builds a full-width clickable row for context-menu entries. Caller content is laid out left to
 * right and centred vertically, inside 24 dp horizontal and 12 dp vertical padding. A click shows
 * the themed ripple at once, then hands the caller's onClick to a coroutine launched in this
 * composition's scope.
 */
package cz.obrirel.podcast.compose.components.contextmenu.element

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.obrirel.podcast.compose.theme.PodcastTheme
import cz.obrirel.podcast.compose.theme.podcastRipple
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ElementRow(
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // This scope is cancelled when the row leaves composition. If that happens before the delay
    // ends, the launched job is cancelled and onClick never runs.
    val coroutineScope = rememberCoroutineScope()

    // computed but not applied to the row
    val backgroundColor = when (PodcastTheme.values.darkTheme) {
        true -> PodcastTheme.colors.light20
        false -> PodcastTheme.colors.lightGrey20
    }

    // Padding comes after clickable in the chain, so the ripple and tap area also cover the padded
    // space.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = podcastRipple(),
                enabled = enabled,
                onClick = remember(coroutineScope, onClick) {
                    {
                        // Each click starts its own job, so two quick clicks call onClick twice.
                        coroutineScope.launch {
                            delay(200) // onClick runs 200 ms after the click
                            onClick()
                        }
                    }
                },
            ).padding(horizontal = 24.dp, vertical = 12.dp),
    ) {
        content()
    }
}
