/*
 * Abstract CoordinatorLayout behavior base for bottom bars whose subclasses must expose a settable
 * offset listener.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.bahevior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

abstract class BottomNavigationBaseBehavior<V : View>(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout.Behavior<V>() {
    abstract var listener: BottomNavigationOffsetListener?
}
