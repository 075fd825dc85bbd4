package cz.obrirel.podcast.compose.state

import cz.obrirel.podcast.compose.state.player.BaseInfo
import cz.obrirel.podcast.compose.state.player.Progress

/*
 * Structure holds info for single media entry.
 */
data class PlayerState(
    val baseInfo: BaseInfo,
    val progress: Progress
)
