/*
 * Callback that receives a bar's total scroll range and its current offset.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.bahevior

interface BottomNavigationOffsetListener {
	fun onOffsetChanged(totalScrollOffset: Int, offset: Int)
}
