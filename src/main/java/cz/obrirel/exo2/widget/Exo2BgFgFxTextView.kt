/*
 * Text view that paints two optional state-aware drawables, read from the bgRef and fgRef
 * attributes, behind its text. Each is fitted to a centred box whose side is its edge length
 * (bgEdge or fgEdge), recomputed from the current size on every draw and clamped to the view.
 * Activated, enabled and pressed changes are pushed into both drawables through handleState.
 * updateEdgesDimens changes the edges from dimension resources and triggers a redraw.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import cz.obrirel.exo2.R
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import unnamed.BaseTextView

internal class Exo2BgFgFxTextView @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		defStyleAttr: Int = 0,
		defStyleRes: Int = 0
) : BaseTextView(context, attrs, defStyleAttr) {

	companion object {
		@Suppress("unused")
		private const val TAG = "Exo2BgFgFxTextView"
	}

	val bgDrawable: Drawable?
	val fgDrawable: Drawable?

	val bgEdge = AtomicInteger()
	val fgEdge = AtomicInteger()

	init {
		val array = context.theme.obtainStyledAttributes(
				attrs,
				R.styleable.Exo2BgFgFxTextView,
				defStyleAttr,
				defStyleRes
		)
		try {
			bgDrawable = array.getDrawable(R.styleable.Exo2BgFgFxTextView_bgRef)
			fgDrawable = array.getDrawable(R.styleable.Exo2BgFgFxTextView_fgRef)
			bgEdge.set(array.getDimensionPixelSize(R.styleable.Exo2BgFgFxTextView_bgEdge, 0))
			fgEdge.set(array.getDimensionPixelSize(R.styleable.Exo2BgFgFxTextView_fgEdge, 0))

			handleState()
		} finally {
			array.recycle()
		}
	}

	private fun handleState() {

		// Only states that are true are listed. For example, enabled and pressed give
		// [state_enabled, state_pressed], and none gives an empty array, so selector drawables
		// pick the item that matches.
		val states = listOfNotNull(
				if (isActivated) android.R.attr.state_activated else null,
				if (isEnabled) android.R.attr.state_enabled else null,
				if (isPressed) android.R.attr.state_pressed else null
		).toIntArray()

		fgDrawable?.setState(states)
		bgDrawable?.setState(states)
	}

	private fun setBgEdge(value: Int) {
		bgEdge.set(value)
	}

	private fun setBgEdgeDimen(value: Int) {
		if (value != 0) {
			setBgEdge(resources.getDimensionPixelSize(value))
		}
	}

	private fun setFgEdge(value: Int) {
		fgEdge.set(value)
	}

	private fun setFgEdgeDimen(value: Int) {
		if (value != 0) {
			setFgEdge(resources.getDimensionPixelSize(value))
		}
	}

	/**
	 * Both arguments are dimension resource ids, not pixels, and a 0 leaves that edge unchanged.
	 */
	fun updateEdgesDimens(bgEdge: Int, fgEdge: Int) {
		if (bgEdge != 0) {
			setBgEdgeDimen(bgEdge)
		}
		if (fgEdge != 0) {
			setFgEdgeDimen(fgEdge)
		}

		// trigger redraw
		this.invalidate()
	}

	override fun onDraw(canvas: Canvas) {

		val width = this.width
		val height = this.height

		// The inset is half the space left around the edge length, computed separately for each
		// axis. Example: width 100, edge 60 gives bounds 20..80 horizontally; an edge
		// wider than the view clamps to full size.
		val bgWidthBound = (width - bgEdge.get()) / 2
		val bgHeightBound = (height - bgEdge.get()) / 2
		// With the default edge of 0 the box collapses: width 100 gives left and right both 50, so
		// the drawable gets empty bounds.
		val bgLeftBound = max(0, bgWidthBound)
		val bgTopBound = max(0, bgHeightBound)
		val bgRightBound = min(width, width - bgWidthBound)
		val bgBottomBound = min(height, height - bgHeightBound)
		bgDrawable?.setBounds(
				bgLeftBound,
				bgTopBound,
				bgRightBound,
				bgBottomBound
		)

		val fgWidthBound = (width - fgEdge.get()) / 2
		val fgHeightBound = (height - fgEdge.get()) / 2
		val fgLeftBound = max(0, fgWidthBound)
		val fgTopBound = max(0, fgHeightBound)
		val fgRightBound = min(width, width - fgWidthBound)
		val fgBottomBound = min(height, height - fgHeightBound)
		fgDrawable?.setBounds(
				fgLeftBound,
				fgTopBound,
				fgRightBound,
				fgBottomBound
		)

		canvas.save()

		// The background drawable is drawn first, then the foreground drawable, then the view
		// background over both; super.onDraw paints the text last.
		bgDrawable?.draw(canvas)
		fgDrawable?.draw(canvas)

		background?.draw(canvas)

		canvas.restore()

		super.onDraw(canvas)
	}

	override fun setActivated(activated: Boolean) {
		super.setActivated(activated)

		handleState()
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)

		handleState()
	}

	override fun setPressed(pressed: Boolean) {
		super.setPressed(pressed)

		handleState()
	}
}
