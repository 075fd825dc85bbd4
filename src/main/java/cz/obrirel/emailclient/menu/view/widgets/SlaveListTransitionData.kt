package cz.obrirel.emailclient.menu.view.widgets

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.Dp

/**
 * The animated height and alpha of the header's inbox list, read as they change.
 */
internal class SlaveListTransitionData(sizeState: State<Dp>, alphaState: State<Float>) {
    val size by sizeState
    val alpha by alphaState
}
