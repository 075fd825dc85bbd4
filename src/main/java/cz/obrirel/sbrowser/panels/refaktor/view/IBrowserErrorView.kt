/*
 * A browser view that also supplies the container used to show error content.
 */
package cz.obrirel.sbrowser.panels.refaktor.view

import android.view.ViewGroup

interface IBrowserErrorView : IBrowserView {
	fun getErrorPlaceholder(): ViewGroup
}
