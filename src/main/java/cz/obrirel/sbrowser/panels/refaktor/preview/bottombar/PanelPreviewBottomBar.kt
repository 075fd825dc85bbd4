/*
 * Inflates the preview bottom bar layout into this FrameLayout and exposes its home, menu, forward
 * and back buttons so callers can attach their own listeners; the bar itself only toggles their
 * visibility.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import cz.obrirel.sbrowser.R

class PanelPreviewBottomBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val navigationBar = View.inflate(context, R.layout.preview_bottom_bar, this)
    val homeIcon = navigationBar.findViewById<ImageButton>(R.id.bottom_bar_homepage)
    val menuIcon = navigationBar.findViewById<ImageButton>(R.id.preview_menu)
    val forwardView = navigationBar.findViewById<ImageButton>(R.id.preview_forward)
    val backView = navigationBar.findViewById<ImageButton>(R.id.preview_back)


    /**
     * Toggles menu, forward and back together while the home button stays as it is; INVISIBLE
     * keeps their layout space, so the home button does not shift.
     */
    fun showOrHideActions(show: Boolean) {
        menuIcon.visibility = if (show) View.VISIBLE else View.INVISIBLE
        forwardView.visibility = if (show) View.VISIBLE else View.INVISIBLE
        backView.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

}
