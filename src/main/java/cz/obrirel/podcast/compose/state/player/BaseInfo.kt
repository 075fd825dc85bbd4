package cz.obrirel.podcast.compose.state.player

import cz.obrirel.common.media.model.IBaseMediaModel

/**
 * Holds the active media's playback state and advertisement information.
 */
data class BaseInfo(
    val ad: Ad,
    val playback: Playback,
    val isActive: Boolean?,
    val activePlayback: IBaseMediaModel?,
)
