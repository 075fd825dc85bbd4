/*
 * A SwipeRefreshLayout whose child scroll check can be forced from outside.
 */
package cz.obrirel.sbrowser.nativehp.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class NhpSwipeRefreshLayout @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {
    // When set, overrides the default child scroll check.
    var canChildScrollUp: Boolean? = null

    /**
     * While the value is null the default check is used. True blocks the pull-to-refresh gesture,
     * and false allows it at any scroll position.
     */
    override fun canChildScrollUp(): Boolean {
        return canChildScrollUp ?: super.canChildScrollUp()
    }
}
