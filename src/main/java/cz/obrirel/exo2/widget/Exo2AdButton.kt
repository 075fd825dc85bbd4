/*
 * Skip button for an ad: a FrameLayout that inflates a text label and a right chevron, then paints
 * its own backdrop beneath those children. Each draw lays down the black button shape with
 * ALPHA_80_PERCENT. Over it goes a white rectangle as wide as the current progress, masked to the
 * shape and drawn with ALPHA_30_PERCENT, so the fill grows as setProgress is called. The shape's
 * bounds come from onLayout and the rectangle's width from setProgress, so a meaningful draw needs
 * layout to have run first.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cz.obrirel.exo2.R
import kotlin.math.roundToInt

internal class Exo2AdButton @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
		defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), WidgetUtils.WithText, WidgetUtils.WithProgress {

	companion object {
		@Suppress("unused")
		private const val TAG = "Exo2AdButton"
		private val ALPHA_30_PERCENT = WidgetUtils.relativeColor(30)
		private val ALPHA_80_PERCENT = WidgetUtils.relativeColor(80)
	}

	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
	private val paintMatrix = Matrix()

	private val text: TextView
	private val chevron: View

	private var progressWidth: Int = 0

	private val shape: Drawable

	private val rectangleDrawable: Drawable

	init {
		LayoutInflater.from(context)
				.inflate(R.layout.exo2_ad_skip_button_layout, this, true)

		text = WidgetUtils.findViewOrEx(this, R.id.exo2_ad_skip_button_layout_text) as TextView
		chevron = WidgetUtils.findViewOrEx(this, R.id.exo2_ad_skip_button_layout_chevron_right)

		shape = WidgetUtils.drawableOrEx(context, R.drawable.exo2_shape_ad_skip_button)
		shape.setTint(Color.BLACK)
		rectangleDrawable = WidgetUtils.drawableOrEx(context, R.drawable.exo2_shape_rectangle)
		rectangleDrawable.setTint(Color.WHITE)
	}

	/**
	 * Also invalidates the label, so the redraw that setProgress requests reaches the child text
	 * as well as this view's backdrop.
	 */
	override fun invalidate() {
		super.invalidate()
		text.invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val detachedState = canvas.save()

		paint.alpha = ALPHA_80_PERCENT

		val shapeBitmap = WidgetUtils.drawableToBitmap(shape)
		canvas.drawBitmap(shapeBitmap, paintMatrix, paint)

		rectangleDrawable.setBounds(0, 0, progressWidth, this.height)

		paint.alpha = ALPHA_30_PERCENT
		val frontBitmap = WidgetUtils.drawableToBitmap(rectangleDrawable)
		canvas.drawBitmap(WidgetUtils.applyMask(shapeBitmap, frontBitmap), paintMatrix, paint)

		canvas.restoreToCount(detachedState)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		// Shape bounds follow the view size and are only reset when the layout frame actually
		// changed.
		if (!changed) {
			return
		}

		shape.setBounds(0, 0, right - left, bottom - top)
	}

	fun setChevronVisibility(visibility: Int) {

		// Only GONE adds the exo2_6dp right padding. VISIBLE and INVISIBLE set exo2_0dp, and an
		// INVISIBLE chevron still takes up its space at the edge.
		val paddingId = if (visibility == View.GONE) R.dimen.exo2_6dp else R.dimen.exo2_0dp
		val rightPadding = resources.getDimensionPixelSize(paddingId)
		this.setPadding(
				this.paddingStart,
				this.paddingTop,
				rightPadding,
				this.paddingBottom
		)

		chevron.visibility = visibility
	}

	override fun setProgress(current: Long, max: Long) {
		// current is capped at max, so overflow fills the whole width. For example, width 200,
		// current 3000 and max 6000 give a 100 px fill.
		val clampedValue = current.coerceAtMost(max).toFloat()
		progressWidth = (width * clampedValue / max).roundToInt()

		invalidate()
	}

	override fun setText(text: CharSequence?) {
		this.text.text = text
	}

	override fun setTextSize(unit: Int, textSize: Float) {
		text.setTextSize(unit, textSize)
	}

	fun setChevronVisibility(visible: Boolean) {
		this.setChevronVisibility(if (visible) View.VISIBLE else View.GONE)
	}
}
