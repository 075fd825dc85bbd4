/*
 * Inflates view_special_content_container into itself, so subclasses start with that layout as
 * their child content.
 */
package cz.obrirel.sbrowser.panels.refaktor.special

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cz.obrirel.sbrowser.R

open class SpecialViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    val view: View = inflate(context, R.layout.view_special_content_container, this)

}
