/*
 * Holds a menu's open flag as Compose state, so code that reads expanded recomposes when it
 * changes.
 */
package cz.obrirel.emailclient.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class DropdownMenuState(expanded: Boolean) {

    /**
     * Only the methods below can change it.
     */
    var expanded by mutableStateOf(expanded)
        private set

    fun collapse() {
        expanded = false
    }

    fun expand() {
        expanded = true
    }

    fun toggle() = if (expanded) {
        collapse()
    } else {
        expand()
    }
}
