package cz.obrirel.podcast.compose.components.player

import androidx.compose.ui.geometry.CornerRadius

/**
 * Radius of each corner of the progress bar.
 */
internal data class ProgressBarCornerRadius(
    val topLeft: CornerRadius = CornerRadius.Zero,
    val topRight: CornerRadius = CornerRadius.Zero,
    val bottomLeft: CornerRadius = CornerRadius.Zero,
    val bottomRight: CornerRadius = CornerRadius.Zero,
)
