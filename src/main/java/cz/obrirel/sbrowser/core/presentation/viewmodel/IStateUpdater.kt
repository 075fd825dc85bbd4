package cz.obrirel.sbrowser.core.presentation.viewmodel

import kotlinx.coroutines.flow.StateFlow as ObservableValue

/**
 * Allows view model to set new values to [state]
 */
interface IStateUpdater<VS : IBaseViewState> {
    /**
     * @see [VS]
     * Single source of truth for UI. Any change to state must be made
     * by [updateState] function
     */
    val state: ObservableValue<VS>

    /**
     * As a single source of truth, view state needs to be the only thing that interfaces
     * presentation with UI. In order to keep view state immutable, [updateState] with
     * updated (copied) view state must be used
     */
    fun updateState(updatedState: VS)
}
