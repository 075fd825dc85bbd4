/*
 * Immutable snapshot of focus, input text, type and source, defaulting to unfocused with no input
 * or source.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.model

data class FocusState(
    val hasFocus: Boolean = false,
    val input: String? = null,
    val type: Int = 0,
    val sourceId: String? = null
)
