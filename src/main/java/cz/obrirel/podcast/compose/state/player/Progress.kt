/*
 * Holds playback duration and position and derives their clamped ratio for display.
 */
package cz.obrirel.podcast.compose.state.player

data class Progress(
    val duration: Long = 0L,
    val position: Long = 0L,
) {
    val progress: Float
        get() = if (duration <= 0) {
            0f
        } else {
            (position.toFloat() / duration).coerceIn(0f, 1f)
        }
}
