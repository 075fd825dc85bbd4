/*
 * Callbacks for address bar focus clicks, for the keyboard about to show or hide, and for
 * revealing the bars.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar

interface AddressBarListener {
    fun onAddressBarClicked(hasFocus: Boolean)
    fun onKeyboardIsGoingToHide()
    fun onKeyboardIsGoingToShow()
    fun showBars()
}
