/*
 * Slides a bottom bar (the child) between shown and hidden as a BrowserWebView scrolls vertically,
 * by setting its translationY between 0 and its height. A nested scroll start cancels any snap
 * animation, each pre-scroll adds dy to the translation, and the scroll stop snaps the bar fully
 * in or out over 150 ms. While a bottom sheet exists but is not expanded, the bar follows the
 * sheet's top edge instead. Each translation update reports the offset to the listener and lets
 * the sheet be dragged only while the bar is fully shown.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.bottombar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.browser.BrowserWebView
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationBaseBehavior
import cz.obrirel.sbrowser.panels.refaktor.preview.bahevior.BottomNavigationOffsetListener


class BottomNavigationBehavior<V : View>(context: Context, attrs: AttributeSet? = null): BottomNavigationBaseBehavior<V>(context, attrs) {

	private var bottomSheet: FrameLayout? = null
	private var offsetAnimator: ValueAnimator? = null
	override var listener: BottomNavigationOffsetListener? = null
	private var lastStartedType = ViewCompat.TYPE_TOUCH
	/**
	 * Integer copy of the last translation set through updateTranslationY; 0 means the bar is
	 * fully shown.
	 */
	private var currentOffset = 0
	private var isAnimationRunning = false
	private var isSnappingEnabled = true
	private var isKeyboardShown = false

	inner class BottomSheetCallbackHelper(
		private val behavior: BottomSheetBehavior<*>,
		private val coordinatorLayout: CoordinatorLayout,
		private val child: V
	): BottomSheetBehavior.BottomSheetCallback() {

		override fun onStateChanged(bottomSheet: View, newState: Int) {
			// Once the sheet stops settling or dragging, the callback detaches, so the bar tracks
			// the sheet only through that one movement.
			if (newState != BottomSheetBehavior.STATE_SETTLING && newState != BottomSheetBehavior.STATE_DRAGGING) {
				behavior.removeBottomSheetCallback(this)
			}
		}

		override fun onSlide(bottomSheet: View, slideOffset: Float) {
			// Negative offsets lie below the collapsed position and leave the bar where it is.
			if (slideOffset >= 0) {
				applySlideOffset(bottomSheet, coordinatorLayout, child)
			}
			if (slideOffset == 1f) {
				behavior.removeBottomSheetCallback(this)
			}
		}
	}

	override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
		// The axes must be exactly vertical; any other value declines the scroll.
		if (axes != View.SCROLL_AXIS_VERTICAL) return false
		lastStartedType = type
		// Stopping the snap and clearing the flag lets the finger take over again and re-enables
		// pre-scroll handling.
		offsetAnimator?.cancel()
		isAnimationRunning = false

		if (target is BrowserWebView) {
			return target.isNestedScrollingEnabled
		}

		return false
	}

	override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

		// isBehaviorEnabled is true when there is no sheet, so reaching this branch means a sheet
		// was found and the non-null assertion holds.
		if (!isBehaviorEnabled(coordinatorLayout) && currentOffset == 0) {
			val bottomSheet = getBottomSheet(coordinatorLayout)!!
			applySlideOffset(bottomSheet, coordinatorLayout, child)
			return
		}
		val offsetAnimator = offsetAnimator
		if (isAnimationRunning || (offsetAnimator != null && offsetAnimator.isRunning)) return
		// Clamped to the bar height, e.g. translation 30, height 56, dy 40 gives 56 (hidden);
		// negative dy brings the bar back.
		updateTranslationY(coordinatorLayout, child, (child.translationY + dy).coerceIn(0f, child.height * 1f))
	}

	override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
		val bottomSheetBehavior = getBottomSheetBehavior(coordinatorLayout)
		// A sheet still settling after the scroll gets a callback so the bar keeps following it to
		// rest.
		if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_SETTLING) {
			val callback = BottomSheetCallbackHelper(bottomSheetBehavior, coordinatorLayout, child)
			bottomSheetBehavior.addBottomSheetCallback(callback)
		}

		if (isSnappingEnabled && isBehaviorEnabled(coordinatorLayout)) {
			// Half the height is the threshold: with height 56, translation 28 hides the bar and
			// 27 shows it.
			if (child.translationY >= child.height * .5f) {
				animateBarVisibility(coordinatorLayout, child, false)
			} else {
				animateBarVisibility(coordinatorLayout, child, true)
			}
			// Blocks pre-scroll handling until the next nested scroll start resets the flag.
			isAnimationRunning = true
		}
	}

	private fun applySlideOffset(bottomSheet: View, coordinatorLayout: CoordinatorLayout, child: V) {
		val top = bottomSheet.top.toFloat()
		val margin = (coordinatorLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
		// Sheet top measured from the coordinator's top margin, e.g. top 300, margin 50 gives 250.
		val offset = (top - margin).coerceAtLeast(0f)
		if (offset < 0) return

		child.translationY = offset
	}

	private fun animateBarVisibility(coordinatorLayout: CoordinatorLayout, child: V, isVisible: Boolean) {
		// The animator is built once and its update listener keeps the coordinator and child from
		// that first call.
		if (offsetAnimator == null) {
			offsetAnimator = ValueAnimator().apply {
				interpolator = DecelerateInterpolator()
				duration = 150L
				addUpdateListener { updateTranslationY(coordinatorLayout, child, it.animatedValue as Float) }
			}
		} else {
			offsetAnimator?.cancel()
		}
		val targetValue = if (isVisible) 0f else child.height * 1f
		offsetAnimator?.setFloatValues(child.translationY, targetValue)
		offsetAnimator?.start()
	}

	private fun updateTranslationY(coordinatorLayout: CoordinatorLayout, child: V, translationY: Float) {
		// While the keyboard is shown, the translation, currentOffset and listener are all left
		// unchanged.
		if (isKeyboardShown) return

		child.translationY = translationY
		currentOffset = translationY.toInt()

		val isDraggable = currentOffset == 0
		updateDraggability(coordinatorLayout, isDraggable)

		listener?.onOffsetChanged(child.height, currentOffset)
	}

	private fun getBottomSheet(coordinatorLayout: CoordinatorLayout): FrameLayout? {
		// A found sheet is cached; a missing one is looked up again on every call.
		if (bottomSheet == null) {
			bottomSheet = coordinatorLayout.findViewById(R.id.design_bottom_sheet)
		}

		// Null where no bottom sheet holds the page (the full-screen preview).
		return bottomSheet
	}

	private fun getBottomSheetBehavior(coordinatorLayout: CoordinatorLayout): BottomSheetBehavior<*>? {
		val sheet = getBottomSheet(coordinatorLayout) ?: return null
		// The sheet's layout params must carry a BottomSheetBehavior for this cast to succeed.
		return (sheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
	}

	// Without a bottom sheet the bar always follows the scroll, as with a fully expanded sheet.
	private fun isBehaviorEnabled(coordinatorLayout: CoordinatorLayout): Boolean {
		return (getBottomSheetBehavior(coordinatorLayout)?.state ?: BottomSheetBehavior.STATE_EXPANDED) == BottomSheetBehavior.STATE_EXPANDED
	}

	private fun updateDraggability(coordinatorLayout: CoordinatorLayout, isDraggable: Boolean) {
		getBottomSheetBehavior(coordinatorLayout)?.isDraggable = isDraggable
	}

	fun isKeyboardShown() = isKeyboardShown

	fun isSnappingEnabled() = isSnappingEnabled

	fun setKeyboardShown(isKeyboardShown: Boolean) {
		this.isKeyboardShown = isKeyboardShown
	}

	/**
	 * When disabled, onStopNestedScroll leaves the bar wherever the scroll stopped.
	 */
	fun setSnappingEnabled(isSnappingEnabled: Boolean) {
		this.isSnappingEnabled = isSnappingEnabled
	}
}
