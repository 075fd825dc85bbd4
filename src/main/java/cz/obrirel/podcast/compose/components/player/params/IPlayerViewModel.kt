package cz.obrirel.podcast.compose.components.player.params

import cz.obrirel.podcast.compose.state.PlayerState
import kotlinx.coroutines.flow.StateFlow

/**
 * Both action sets share one interface, so a player component can be given either the full player
 * or the mini player variant.
 */
interface IPlayerViewModel {
    /**
     * Current player's state. Update of state mean that new state of player is available
     */
    val state: StateFlow<PlayerState>

    /**
     * Provide interface of player' action. This is used for user`s interaction with player
     */
    val playerActions: IPlayerActions

    /**
     * Provide interface of mini player' action. When mini player is opened then this actions are used
     * This is because of little difference between player actions
     */
    val miniPlayerActions: IPlayerActions
}
