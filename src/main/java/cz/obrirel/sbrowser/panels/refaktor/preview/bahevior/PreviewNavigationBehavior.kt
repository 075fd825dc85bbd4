/*
 * A CoordinatorLayout behavior that slides a bottom bar vertically while a BrowserWebView scrolls
 * and keeps it in step with a Material bottom sheet. When the sheet is not expanded and the bar is
 * fully shown, the bar follows the sheet's top edge. When the sheet is expanded, scroll deltas
 * move the bar between 0 and its own height. When scrolling stops, a 150 ms animation snaps the
 * bar fully shown or fully hidden. Each tracked move reports to the listener and lets the sheet be
 * dragged only while the bar is fully shown.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.bahevior

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.browser.BrowserWebView
import kotlin.math.max
import kotlin.math.min

class PreviewNavigationBehavior<V : View>(context: Context, attrs: AttributeSet? = null) : BottomNavigationBaseBehavior<V>(context, attrs) {

    private var lastStartedType = 0
	var isSnappingEnabled = true
	var isKeyboardShown = false
	/**
	 * Looked up once and cached; the layout must contain a view with id design_bottom_sheet, or
	 * the non-null assertion throws.
	 */
	private var bottomSheet: FrameLayout? = null
	override var listener: BottomNavigationOffsetListener? = null

	private var isAnimationRunning = false
	private var offsetAnimator: ValueAnimator? = null
	/**
	 * Bar translation in whole pixels; 0 means fully shown and the child's height means fully
	 * hidden.
	 */
	private var currentOffset = 0

	private fun getBottomSheet(coordinatorLayout: CoordinatorLayout): FrameLayout {
		if (bottomSheet == null) {
			bottomSheet = coordinatorLayout.findViewById(R.id.design_bottom_sheet)
		}
		return bottomSheet!!
	}

	private fun getBottomSheetBehavior(coordinatorLayout: CoordinatorLayout): BottomSheetBehavior<*> {
		// The sheet's layout params must carry a BottomSheetBehavior, or the cast throws.
		return (getBottomSheet(coordinatorLayout).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
	}

	private fun isBehaviorEnabled(coordinatorLayout: CoordinatorLayout): Boolean {
		return getBottomSheetBehavior(coordinatorLayout).state == BottomSheetBehavior.STATE_EXPANDED
	}

	private fun updateDraggability(coordinatorLayout: CoordinatorLayout, isDraggable: Boolean) {
		getBottomSheetBehavior(coordinatorLayout).isDraggable = isDraggable
	}

	private fun updateTranslationY(coordinatorLayout: CoordinatorLayout, child: View, translationY: Float) {
		// While the keyboard is shown, nothing moves and the listener is not called.
		if(isKeyboardShown) { return }

		child.translationY = translationY
		currentOffset = translationY.toInt()
		// The sheet can be dragged only while the bar is fully shown.
		updateDraggability(coordinatorLayout, currentOffset == 0)

		// The translation is truncated for reporting; for example, a height of 56 and a
		// translation of 28.7 report (56, 28).
		listener?.onOffsetChanged(child.height, currentOffset)
	}

	override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

		// applySlideOffset does not update currentOffset, so this branch keeps the offset at 0
		// while the bar tracks the sheet.
		if (!isBehaviorEnabled(coordinatorLayout) && currentOffset == 0) { // bottom sheet not expanded and bar fully shown: follow the sheet's position
			applySlideOffset(getBottomSheet(coordinatorLayout), coordinatorLayout, child)
			return
		}

		// isAnimationRunning is set in onStopNestedScroll and cleared only in onStartNestedScroll.
		if(isAnimationRunning || offsetAnimator?.isRunning == true) { return }
		// Clamps to [0, height]; for example, with a height of 56, a translation of 50 and a dy of
		// 20 the result is min(56, 70) = 56. consumed is left untouched, so the web view still
		// scrolls the full delta.
		updateTranslationY(coordinatorLayout, child, max(0f, min(child.height.toFloat(), child.translationY + dy)))
	}

	private fun applySlideOffset(bottomSheet: View, coordinatorLayout: CoordinatorLayout, child: V) {
		val bottom = bottomSheet.top.toFloat()
		val margin = (coordinatorLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
		// The bar sits at the sheet's top minus the coordinator's top margin, with a floor of 0;
		// for example, a top of 300 and a margin of 24 give 276.
		val newTranslation = max(bottom - margin, 0f)

		if(newTranslation < 0f) { return }

		child.translationY = newTranslation
	}

	override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
		return if (axes != View.SCROLL_AXIS_VERTICAL) {
			false
		} else {
            this.lastStartedType = type
			// A new vertical scroll stops any snap in progress so that the drag takes over.
			offsetAnimator?.cancel()
			isAnimationRunning = false
			(target as? BrowserWebView)?.isNestedScrollingEnabled ?: false
		}
	}

	override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
		val bottomSheetBehavior = getBottomSheetBehavior(coordinatorLayout)
		// If the sheet is still settling, a callback keeps the bar following it until it settles.
		if(bottomSheetBehavior.state == BottomSheetBehavior.STATE_SETTLING) {
			bottomSheetBehavior.addBottomSheetCallback(BottomSheetCallbackHelper(bottomSheetBehavior, coordinatorLayout, child))
		}

		// Snapping happens only while the sheet is expanded.
		if(!isSnappingEnabled || !isBehaviorEnabled(coordinatorLayout)) { return }

		// snap the bar fully shown or fully hidden
		if (child.translationY >= child.height * 0.5f) {
			animateBarVisibility(coordinatorLayout, child, visible = false)
		} else {
			animateBarVisibility(coordinatorLayout, child, visible = true)
		}

		isAnimationRunning = true
	}

	private fun animateBarVisibility(coordinatorLayout: CoordinatorLayout, child: View, visible: Boolean) {
		if (offsetAnimator == null) {
			// One animator is created and then reused; its update listener keeps the layout and
			// child from the first call.
			offsetAnimator = ValueAnimator().apply {
				interpolator = DecelerateInterpolator()
				duration = 150L
				addUpdateListener { animator: ValueAnimator ->
					updateTranslationY(coordinatorLayout, child, animator.animatedValue as Float)
				}
			}
		} else {
			offsetAnimator!!.cancel()
		}
		// Starts from the current translation, so a snap interrupted partway continues from where
		// it stopped.
		offsetAnimator?.setFloatValues(child.translationY, if (visible) 0f else child.height.toFloat())
		offsetAnimator?.start()
	}

	/**
	 * Keeps the bar following a settling sheet and removes itself once the sheet leaves the
	 * settling and dragging states or becomes fully expanded.
	 */
	inner class BottomSheetCallbackHelper(private val bottomSheetBehavior: BottomSheetBehavior<*>, private val coordinatorLayout: CoordinatorLayout, private val child: V) : BottomSheetBehavior.BottomSheetCallback() {

		override fun onStateChanged(bottomSheet: View, newState: Int) {
			if (newState != BottomSheetBehavior.STATE_SETTLING && newState != BottomSheetBehavior.STATE_DRAGGING) {
				bottomSheetBehavior.removeBottomSheetCallback(this)
			}
		}

		override fun onSlide(bottomSheet: View, slideOffset: Float) {
			// Only offsets between collapsed (0) and expanded (1) move the bar; negative offsets,
			// below the peek height, are ignored.
			if (slideOffset >= 0f) {
				applySlideOffset(bottomSheet, coordinatorLayout, child)
			}
			if (slideOffset == 1f) {
				bottomSheetBehavior.removeBottomSheetCallback(this)
			}
		}
	}
}
