package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.behavior

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * The address bar's scrolling behaviour: the app bar's own, which takes neither nested scrolls
 * nor touches while [enabled] is false, so a bar that may not wrap stays as it is.
 */
class DisableableAppBarLayoutBehavior(context: Context) : AppBarLayout.Behavior(context, null) {

    var enabled: Boolean = true

    override fun onStartNestedScroll(
        parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View,
        target: View, nestedScrollAxes: Int, type: Int
    ): Boolean = enabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean =
        enabled && super.onInterceptTouchEvent(parent, child, ev)

    override fun onTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean =
        enabled && super.onTouchEvent(parent, child, ev)
}
