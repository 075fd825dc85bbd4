/*
 * Maps the two playback button states to a drawable and a content-description string. PLAY uses
 * the play icon and PAUSE uses the stop icon.
 */
package cz.obrirel.podcast.compose.components.player

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.obrirel.podcast.R

enum class PlaybackButtonConfig(
    private val drawableRes: Int,
    private val contentDescription: Int
) {
    PLAY(R.drawable.ic_play_red, R.string.content_description_play),
    PAUSE(R.drawable.ic_stop_red, R.string.content_description_pause);

    @Composable
    fun getContentDescription(): String = stringResource(id = contentDescription)

    @Composable
    fun getPainter(): Painter = painterResource(id = drawableRes)

}
