/*
 * Supplies a fixed IPlayerViewModel whose state holds one given PlayerState. The mini-player and
 * the full player share the same actions object, which defaults to the example playing state and
 * example actions.
 */
package cz.obrirel.podcast.compose.components.player

import cz.obrirel.podcast.compose.components.player.params.IPlayerActions
import cz.obrirel.podcast.compose.components.player.params.IPlayerViewModel
import cz.obrirel.podcast.compose.state.PlayerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ExamplePlayerViewModel(
    previewPlayerState: PlayerState = examplePlayerStatePlaying,
    previewActions: IPlayerActions = examplePlayerActions()
) : IPlayerViewModel {

    override val miniPlayerActions: IPlayerActions = previewActions
    override val playerActions: IPlayerActions = previewActions

    /**
     * Nothing here emits to this MutableStateFlow, so collectors always see the value passed at
     * construction.
     */
    override val state: StateFlow<PlayerState> = MutableStateFlow(previewPlayerState)

}
