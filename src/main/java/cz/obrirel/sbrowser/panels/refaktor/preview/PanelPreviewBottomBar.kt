/*
 * A bottom bar that inflates its layout into itself and exposes the home, menu, favorite, forward
 * and back buttons for callers to wire up.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cz.obrirel.sbrowser.R

class PanelPreviewBottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * With this as root, inflate attaches the layout and returns this bar, so the lookups below
     * search the inflated children.
     */
    private val navigationBar: View =
        inflate(context, R.layout.panel_preview_bottom_bar, this)

    val homeIcon: ImageButton = navigationBar.findViewById(R.id.bottom_bar_homepage)
    val menuIcon: ImageButton = navigationBar.findViewById(R.id.panel_preview_menu)
    val favoriteButton: ImageButton = navigationBar.findViewById(R.id.panel_preview_favorite)
    val forwardView: ImageButton = navigationBar.findViewById(R.id.panel_preview_forward)
    val backView: ImageButton = navigationBar.findViewById(R.id.panel_preview_back)

    fun showOrHideActions(show: Boolean) {
        // INVISIBLE keeps each button's space, so the layout does not shift; the home icon is
        // never hidden here.
        menuIcon.visibility = if (show) View.VISIBLE else View.INVISIBLE
        favoriteButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
        forwardView.visibility = if (show) View.VISIBLE else View.INVISIBLE
        backView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }
}
