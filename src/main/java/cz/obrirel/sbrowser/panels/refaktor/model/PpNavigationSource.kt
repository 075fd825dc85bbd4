/*
 * Marks where a navigation came from. Only BROWSER sets shouldNavigateBack to false.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

enum class PpNavigationSource(val shouldNavigateBack: Boolean) {
    BACK(true),
    OTHER(true),
    BROWSER(false)
}
