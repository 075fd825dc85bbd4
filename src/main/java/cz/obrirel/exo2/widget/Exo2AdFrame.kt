/*
 * A FrameLayout that never consumes touches itself, so touches its children do not take fall
 * through to views beneath it.
 */
package cz.obrirel.exo2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

internal class Exo2AdFrame @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
	override fun onTouchEvent(event: MotionEvent): Boolean {
		return false
	}
}
