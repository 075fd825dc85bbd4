/*
 * Miniplayer content that forwards to a single external composable call.
 */
package cz.obrirel.podcast.media.widget

import androidx.compose.runtime.Composable
import unnamed.fs0
import unnamed.q97
import unnamed.x9a

internal val podcastMiniplayerContent: @Composable () -> Unit = {
    fs0.a(x9a.c(q97.d, 1f))
}
