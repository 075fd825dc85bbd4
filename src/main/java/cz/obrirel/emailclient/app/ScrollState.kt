package cz.obrirel.emailclient.app

import androidx.recyclerview.widget.RecyclerView

/**
 * Whether a screen's content stands still, follows the finger or settles after a fling.
 */
enum class ScrollState {
    Idle,
    Dragging,
    Settling;

    companion object {
        /** The state of RecyclerView's SCROLL_STATE_* value. */
        fun mapRecyclerViewState(state: Int): ScrollState = when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> Dragging
            RecyclerView.SCROLL_STATE_SETTLING -> Settling
            else -> Idle
        }
    }
}
