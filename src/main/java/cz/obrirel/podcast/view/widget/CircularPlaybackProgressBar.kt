/*
 * Draws a ring track with a round-capped arc over it whose length follows progress, and can also
 * spin itself as an indeterminate indicator. Stroke width and both colours have defaults that XML
 * attributes may override in init, and the paints are built afterwards from the final values.
 * setProgress and the spinner listener both change progress, and onDraw reads it.
 */
package cz.obrirel.podcast.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import cz.obrirel.podcast.R

class CircularPlaybackProgressBar @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
	private var strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.3334f, resources.displayMetrics)
	private var foregroundTint =  context.getColor(R.color.podcast_red_1)
	private var backgroundTint =  context.getColor(R.color.podcast_red_3)

	private var progress: Float = 0.0f
	private val rect = RectF()
	private val progressPaint: Paint
	private val backgroundPaint: Paint

	private var spinnerAnimation: ObjectAnimator? = null

	init {
		context.theme.obtainStyledAttributes(attrs, R.styleable.CircularPlaybackProgressBar, 0, 0).apply {
			try {
				progress = getFloat(R.styleable.CircularPlaybackProgressBar_progress, progress)
				strokeWidth = getDimension(R.styleable.CircularPlaybackProgressBar_strokeWidth, strokeWidth)
				foregroundTint = getColor(R.styleable.CircularPlaybackProgressBar_foregroundTint, foregroundTint)
				backgroundTint = getColor(R.styleable.CircularPlaybackProgressBar_backgroundTint, backgroundTint)
			} finally {
				recycle()
			}
		}
		progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = foregroundTint
			this.style = Paint.Style.STROKE
			strokeCap = Paint.Cap.ROUND
			strokeWidth = this@CircularPlaybackProgressBar.strokeWidth
		}
		backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = backgroundTint
			this.style = Paint.Style.STROKE
			strokeCap = Paint.Cap.BUTT
			strokeWidth = this@CircularPlaybackProgressBar.strokeWidth
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		// Insetting the bounds by the stroke width keeps the stroked ring inside the view, since a
		// stroke is centred on its path.
		rect.set(strokeWidth, strokeWidth, width.toFloat() - strokeWidth, height.toFloat() - strokeWidth)
		canvas.drawArc(rect, 0f, 360f, false, backgroundPaint)
		if (progress > 0) {
			// The arc starts at the top (-90 degrees) shifted by strokeWidth degrees and sweeps
			// progress times 360 minus strokeWidth; with progress 0.5 and strokeWidth 7 it starts
			// at -83 and covers 173 degrees.
			canvas.drawArc(rect, -90f + strokeWidth, progress * 360 - strokeWidth, false, progressPaint)
		}
	}

	fun setProgress(progress: Float) {
		// Values outside 0 to 1 are clamped, so 1.4 draws a full ring.
		this.progress = progress.coerceIn(0.0f, 1.0f)
		invalidate()
	}

	fun startSpinner() {
		// Cancelling the previous animator fires its cancel listener, which resets progress and
		// rotation before the new spin sets a quarter arc.
		spinnerAnimation?.cancel()
		spinnerAnimation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
			duration = 750L
			repeatCount = ObjectAnimator.INFINITE
			repeatMode = ObjectAnimator.RESTART
			interpolator = null
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationStart(animation: Animator) {
					setProgress(0.25f)
				}

				override fun onAnimationCancel(animation: Animator) {
					setProgress(0f)
					rotation = 0f
				}
			})
			start()
		}
	}

	fun stopSpinner() {
		spinnerAnimation?.cancel()
		spinnerAnimation = null
	}
}
