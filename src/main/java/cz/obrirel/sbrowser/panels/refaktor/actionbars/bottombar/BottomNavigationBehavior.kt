package cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationOffsetListener

/**
 * The bottom bar of a full-screen page (no bottom sheet around it): it slides down as the web
 * content scrolls down and back up as it scrolls up, and when the scroll stops it snaps fully
 * shown or fully hidden, whichever is nearer. Each change of its offset goes to [listener].
 */
class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationBaseBehavior<V>(context, attrs) {

    override var listener: BottomNavigationOffsetListener? = null

    private var offsetAnimator: ValueAnimator? = null

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ): Boolean {
        if (axes != View.SCROLL_AXIS_VERTICAL) return false
        offsetAnimator?.cancel()
        return (target as? BrowserWebView)?.isNestedScrollingEnabled ?: false
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        if (offsetAnimator?.isRunning == true) return
        updateTranslationY(child, (child.translationY + dy).coerceIn(0f, child.height.toFloat()))
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        val hide = child.translationY >= child.height * 0.5f
        val animator = offsetAnimator ?: ValueAnimator().apply {
            interpolator = DecelerateInterpolator()
            duration = 150L
            addUpdateListener { updateTranslationY(child, it.animatedValue as Float) }
            offsetAnimator = this
        }
        animator.cancel()
        animator.setFloatValues(child.translationY, if (hide) child.height.toFloat() else 0f)
        animator.start()
    }

    private fun updateTranslationY(child: V, translationY: Float) {
        child.translationY = translationY
        listener?.onOffsetChanged(child.height, translationY.toInt())
    }
}
