package cz.obrirel.sbrowser.nativehp

/**
 * Opens, hides and closes the native home page in the navigation.
 */
interface NativeHpUiFlowController {
    fun close(inclusive: Boolean = true): Boolean
    fun hide(): Boolean
    fun open(focusSearch: Boolean = false)
}
