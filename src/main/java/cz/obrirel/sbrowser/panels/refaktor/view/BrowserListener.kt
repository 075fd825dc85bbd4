/*
 * Receives page events that BrowserInterface forwards from WebView JavaScript.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

interface BrowserListener {
	fun onSwipeDetected(isScrollablePage: Boolean)
	fun onTouchDown(horizontal: Boolean, vertical: Boolean)
	fun onInputFocused(type: String)
}
