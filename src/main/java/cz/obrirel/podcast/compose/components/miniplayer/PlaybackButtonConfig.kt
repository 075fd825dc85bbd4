/*
 * Pairs each playback button state with its icon and its accessibility text, both of which are
 * resolved from resources during composition.
 */
package cz.obrirel.podcast.compose.components.miniplayer

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.obrirel.podcast.R

enum class PlaybackButtonConfig(
    @DrawableRes
    private val drawableRes: Int,
    @StringRes
    private val contentDescription: Int,
) {
    PLAY(
        drawableRes = R.drawable.ic_play_24,
        contentDescription = R.string.content_description_play,
    ),
    PAUSE(
        drawableRes = R.drawable.ic_media_mini_player_pause,
        contentDescription = R.string.content_description_pause
    );

    /**
     * Both lookups use Compose resource functions, so they can only be read from composable code.
     */
    val painter: Painter
        @Composable get() = painterResource(id = drawableRes)

    @Composable
    fun getContentDescription(): String = stringResource(id = contentDescription)
}
