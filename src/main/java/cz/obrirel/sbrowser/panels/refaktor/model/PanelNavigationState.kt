/*
 * canGoBack is true whenever canGoBackSites is not zero, including negative values.
 */
package cz.obrirel.sbrowser.panels.refaktor.model

data class PanelNavigationState(val canGoForward: Boolean, val canGoBackSites: Int) {
    val canGoBack = canGoBackSites != 0
}
